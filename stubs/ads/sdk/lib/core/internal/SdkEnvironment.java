// Stand-in for the ad SDK's start-up environment: remembers the application context.
package ads.sdk.lib.core.internal;

import android.content.Context;

public final class SdkEnvironment {
    private SdkEnvironment() {
    }

    public static void init(Context context) {
        AppContextHolder.set(context.getApplicationContext());
    }
}
