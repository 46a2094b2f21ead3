/*
 * Static access point to one shared SdkManagerImpl, created when the class loads and returned by
 * all three methods.
 */
package ads.sdk.core;

import android.content.Context;

import ads.sdk.lib.core.internal.SdkEnvironment;
import ads.sdk.lib.core.internal.SdkManagerImpl;
import ads.sdk.lib.core.media.MediaSetup;

@Deprecated
public class AdSdkHolder {
    public final static AdSdkManager sdkManager = new SdkManagerImpl();

    public static AdSdkManager getManager(final Context context) {
        return getManagerWithInit(context, false);
    }

    /**
     * SdkEnvironment.init runs on every call and MediaSetup.init only when initialize is true.
     * getDefaultManager runs neither.
     */
    public static AdSdkManager getManagerWithInit(final Context context, boolean initialize) {
        if (initialize) {
            MediaSetup.init();
        }
        SdkEnvironment.init(context);
        return sdkManager;
    }

    public static AdSdkManager getDefaultManager() {
        return sdkManager;
    }
}
