// Stand-in for the ad SDK's logger, over android.util.Log.
package ads.sdk.lib.core.util;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
