/*
 * Entry interface to the SDK. init prepares it with a Context, and getAdManager hands out the
 * AdListenerBinder through which ads are requested by format. The deprecated setters mirror many
 * AdConfig properties by name and return the manager itself.
 */
package ads.sdk.core;

import android.content.Context;

import ads.sdk.lib.core.permission.request.PermissionRequest;

public interface AdSdkManager {

    void init(final Context context);


    /**
     * Each deprecated setter returns AdSdkManager so calls can chain, for example
     * useDefaults().setAppId(id).setDebug(true).
     */
    @Deprecated
    AdSdkManager useDefaults();

    @Deprecated
    AdSdkManager setName(final String name);

    @Deprecated
    AdSdkManager setAppId(final String appId);

    @Deprecated
    AdSdkManager setAppName(final String appName);

    @Deprecated
    AdSdkManager setChannel(final String channel);

    @Deprecated
    AdSdkManager setDebug(final boolean debug);

    @Deprecated
    AdSdkManager setPermissions(final String[] permission);

    @Deprecated
    AdSdkManager setSupportedFormats(final int... supportedFormats);

    @Deprecated
    AdSdkManager setUseMobileData(final boolean useMobileData);

    @Deprecated
    AdSdkManager setSupportMultiProcess(final boolean supportMultiProcess);

    @Deprecated
    AdSdkManager setLegacyOption(final LegacyOption legacyOption);

    @Deprecated
    AdSdkManager setDataProvider(final DataProvider dataProvider);

    @Deprecated
    AdSdkManager setNoPersonal(final boolean noPersonal);

    @Deprecated
    AdSdkManager setTimeout(final int timeout);

    @Deprecated
    AdSdkManager setThemeConfig(final ThemeConfig themeConfig);

    @Deprecated
    AdSdkManager setSdkInfo(final AdSdkInfo adSdkInfo);

    /**
     * Returns the binder whose bind methods load ads by format, pairing an AdSlot with a
     * format-specific listener.
     */
    AdListenerBinder getAdManager(Context context);

    @Deprecated
    LegacyAdManager getLegacyManager(final Context app);

    String getAppId();

    boolean isInstallValid(final String packageSource, final int versionCode, final String packageName,
                           final String name, final String appId);

    boolean requestPermission(Context app, PermissionRequest request);
}
