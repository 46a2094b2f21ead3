// Stand-in for the ad SDK's holder of the application context.
package ads.sdk.lib.core.internal;

import android.content.Context;

public final class AppContextHolder {
    private static volatile Context context;

    private AppContextHolder() {
    }

    /** The application context SdkEnvironment.init stored, or null before it ran. */
    public static Context get() {
        return context;
    }

    static void set(Context appContext) {
        context = appContext;
    }
}
