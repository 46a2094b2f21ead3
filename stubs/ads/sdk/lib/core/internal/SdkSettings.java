// Stand-in for the ad SDK's settings: holds the app id set through the manager.
package ads.sdk.lib.core.internal;

public final class SdkSettings {
    private static final SdkSettings INSTANCE = new SdkSettings();

    private volatile String appId;

    private SdkSettings() {
    }

    public static SdkSettings getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }
}
