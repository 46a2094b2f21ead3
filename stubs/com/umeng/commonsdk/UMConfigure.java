// Stand-in for Umeng's common SDK configuration (com.umeng.commonsdk), as UmengHelper calls it.
// Plain: it remembers whether init ran, takes the log and process-event switches without use, and
// sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean initialized;

    private UMConfigure() {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setProcessEvent(boolean enabled) {
    }

    /** Whether init ran. */
    public static boolean isInitialized() {
        return initialized;
    }
}
