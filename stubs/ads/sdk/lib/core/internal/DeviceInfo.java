// Stand-in for the ad SDK's device info: the device id is this device's ANDROID_ID.
package ads.sdk.lib.core.internal;

import android.content.Context;
import android.provider.Settings;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
