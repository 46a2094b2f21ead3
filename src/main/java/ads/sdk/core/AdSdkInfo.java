/*
 * Abstract source of SDK runtime values: subclasses supply the URL, config lookup, version and
 * user id, while the default methods read shared SdkSettings and DeviceInfo.
 */
package ads.sdk.core;

import ads.sdk.lib.core.internal.AppContextHolder;
import ads.sdk.lib.core.internal.DeviceInfo;
import ads.sdk.lib.core.internal.SdkSettings;

import java.util.HashMap;
import java.util.Map;

public abstract class AdSdkInfo {
    public abstract String getCurrentUrl();

    public abstract String getConfigValue(String property);

    public abstract void setSdkVersion(String version);

    /**
     * Returns null, not an empty map, when SdkSettings has no app id; otherwise returns a new
     * single-entry map keyed app_id.
     */
    public Map<String, Object> getExtraParams() {
        if (SdkSettings.getInstance().getAppId() != null) {
            Map<String, Object> extraParams = new HashMap<>();
            extraParams.put("app_id", SdkSettings.getInstance().getAppId());
            return extraParams;
        }
        return null;
    }

    public abstract void setUserId(String userId);

    public String getDeviceId() {
        return DeviceInfo.getDeviceId(AppContextHolder.get());
    }

    public String getSdkKey() {
        return "YOUR_SDK_KEY";
    }

    public String getTag() {
        return null;
    }
}
