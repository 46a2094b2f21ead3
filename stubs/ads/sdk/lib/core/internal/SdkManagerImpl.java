// Stand-in for the ad SDK's manager. A plain service: it keeps the app id (getAppId reads it back),
// takes the other settings without use, and every ad request answers onError (no ad here).
package ads.sdk.lib.core.internal;

import android.content.Context;

import ads.sdk.core.AdListenerBinder;
import ads.sdk.core.AdSdkInfo;
import ads.sdk.core.AdSdkManager;
import ads.sdk.core.AdSlot;
import ads.sdk.core.DataProvider;
import ads.sdk.core.LegacyAdManager;
import ads.sdk.core.LegacyOption;
import ads.sdk.core.ThemeConfig;
import ads.sdk.lib.core.permission.request.PermissionRequest;

public class SdkManagerImpl implements AdSdkManager {
    /** Error code of every ad request: no ad is served here. */
    private static final int NO_AD = -1;
    private static final String NO_AD_MSG = "no ad";

    @Override
    public void init(Context context) {
        SdkEnvironment.init(context);
    }

    @Override
    public AdSdkManager useDefaults() {
        return this;
    }

    @Override
    public AdSdkManager setName(String name) {
        return this;
    }

    @Override
    public AdSdkManager setAppId(String appId) {
        SdkSettings.getInstance().setAppId(appId);
        return this;
    }

    @Override
    public AdSdkManager setAppName(String appName) {
        return this;
    }

    @Override
    public AdSdkManager setChannel(String channel) {
        return this;
    }

    @Override
    public AdSdkManager setDebug(boolean debug) {
        return this;
    }

    @Override
    public AdSdkManager setPermissions(String[] permission) {
        return this;
    }

    @Override
    public AdSdkManager setSupportedFormats(int... supportedFormats) {
        return this;
    }

    @Override
    public AdSdkManager setUseMobileData(boolean useMobileData) {
        return this;
    }

    @Override
    public AdSdkManager setSupportMultiProcess(boolean supportMultiProcess) {
        return this;
    }

    @Override
    public AdSdkManager setLegacyOption(LegacyOption legacyOption) {
        return this;
    }

    @Override
    public AdSdkManager setDataProvider(DataProvider dataProvider) {
        return this;
    }

    @Override
    public AdSdkManager setNoPersonal(boolean noPersonal) {
        return this;
    }

    @Override
    public AdSdkManager setTimeout(int timeout) {
        return this;
    }

    @Override
    public AdSdkManager setThemeConfig(ThemeConfig themeConfig) {
        return this;
    }

    @Override
    public AdSdkManager setSdkInfo(AdSdkInfo adSdkInfo) {
        return this;
    }

    @Override
    public AdListenerBinder getAdManager(Context context) {
        SdkEnvironment.init(context);
        return new NoAdBinder();
    }

    /** No legacy manager here. */
    @Override
    public LegacyAdManager getLegacyManager(Context app) {
        return null;
    }

    @Override
    public String getAppId() {
        return SdkSettings.getInstance().getAppId();
    }

    /** No ad app is installed through this stand-in, so no install is valid. */
    @Override
    public boolean isInstallValid(String packageSource, int versionCode, String packageName, String name, String appId) {
        return false;
    }

    /** The SDK asks for no permissions here. */
    @Override
    public boolean requestPermission(Context app, PermissionRequest request) {
        return false;
    }

    /** Answers every request with onError(NO_AD, "no ad"). */
    static final class NoAdBinder implements AdListenerBinder {
        @Override
        public void bindSplashListener(AdSlot adSlot, SplashListener listener) {
            listener.onError(NO_AD, NO_AD_MSG);
        }

        @Override
        public void bindFeedListener(AdSlot adSlot, FeedListener listener) {
            listener.onError(NO_AD, NO_AD_MSG);
        }

        @Override
        public void bindBannerListener(AdSlot adSlot, BannerListener listener) {
            listener.onError(NO_AD, NO_AD_MSG);
        }

        @Override
        public void bindExpressListener(AdSlot adSlot, ExpressListener listener) {
            listener.onError(NO_AD, NO_AD_MSG);
        }

        @Override
        public void bindExpressListener(AdSlot adSlot, ExpressListener listener, int timeout) {
            listener.onError(NO_AD, NO_AD_MSG);
        }

        @Override
        public void bindDrawListener(AdSlot adSlot, DrawListener listener) {
            listener.onError(NO_AD, NO_AD_MSG);
        }

        @Override
        public void bindTemplateListener(AdSlot adSlot, TemplateListener listener) {
            listener.onError(NO_AD, NO_AD_MSG);
        }

        @Override
        public void bindNativeListener(AdSlot adSlot, NativeListener listener) {
            listener.onError(NO_AD, NO_AD_MSG);
        }

        @Override
        public void bindNativeListListener(AdSlot adSlot, NativeListListener listener) {
            listener.onError(NO_AD, NO_AD_MSG);
        }

        @Override
        public void bindTemplateRefreshListener(AdSlot adSlot, TemplateListener listener) {
            listener.onError(NO_AD, NO_AD_MSG);
        }

        @Override
        public void bindTemplateBannerListener(AdSlot adSlot, TemplateListener listener) {
            listener.onError(NO_AD, NO_AD_MSG);
        }

        @Override
        public void bindTemplateInterstitialListener(AdSlot adSlot, TemplateListener listener) {
            listener.onError(NO_AD, NO_AD_MSG);
        }

        @Override
        public void bindRewardListener(AdSlot adSlot, RewardListener listener) {
            listener.onError(NO_AD, NO_AD_MSG);
        }
    }
}
