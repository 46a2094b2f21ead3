/*
 * Holds the settings the ad SDK is configured with, filled either field by field through setters
 * or in one step by the nested Builder, whose build() copies each of its eighteen fields into a
 * fresh AdConfig. Every field is public, so the setters and getters do not guard anything. The
 * only getter with logic is getAppName, which fills an empty name lazily from the app label via
 * AppContextHolder and the PackageManager. Both classes use the same defaults: every boolean
 * starts false except useMobileData, which starts true; networkType starts at 0; and all
 * references start null.
 */
package ads.sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import ads.sdk.lib.core.internal.AppContextHolder;
import ads.sdk.lib.download.config.DownloadConfig;

public final class AdConfig {

    public String appId;
    public String appName;
    public boolean debug;

    public String channel;
    public String keywords;
    public int networkType;
    public boolean useMobileData;
    public boolean supportMultiProcess;
    public boolean useMultiProcess;

    /**
     * Stored exactly as passed, so a caller that keeps the same array and edits it later changes
     * this config too. Neither this class nor the Builder makes a copy.
     */
    public int[] supportedFormats;
    public boolean allowMobileDownload;

    public DownloadConfig downloadConfig;
    public DataProvider dataProvider;
    public AdSdkInfo sdkInfo;
    public String[] permissions;
    public boolean personalized;
    public boolean noPersonal;
    public ThemeConfig themeConfig;

    /**
     * These assignments restate Java's zero defaults, except for useMobileData, the one flag that
     * starts true. A config created without the Builder therefore allows mobile data until told
     * otherwise.
     */
    public AdConfig() {
        this.debug = false;
        this.networkType = 0;
        this.useMobileData = true;
        this.supportMultiProcess = false;
        this.useMultiProcess = false;
        this.allowMobileDownload = false;
        this.personalized = false;
        this.noPersonal = false;
    }

    // getter
    public String getAppId() {
        return appId;
    }

    /**
     * Resolves the name lazily. When the name is null or empty, it asks getAppLabel for the label
     * of the app behind AppContextHolder's context, stores the result, and later calls return the
     * cached value. If the lookup yields an empty string, the field stays empty and the next call
     * looks it up again.
     */
    public String getAppName() {
        if (appName == null || appName.isEmpty()) {
            // getAppLabel dereferences the context it receives, so AppContextHolder must already
            // hold one by the first call that reaches this branch.
            this.appName = getAppLabel(AppContextHolder.get());
        }
        return appName;
    }

    public String getKeywords() {
        return keywords;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public DataProvider getDataProvider() {
        return dataProvider;
    }

    public AdSdkInfo getSdkInfo() {
        return sdkInfo;
    }

    public int getNetworkType() {
        return networkType;
    }

    public boolean isUseMobileData() {
        return useMobileData;
    }

    public boolean isUseMultiProcess() {
        return useMultiProcess;
    }

    public boolean isNoPersonal() {
        return noPersonal;
    }

    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isPersonalized() {
        return personalized;
    }

    public boolean isAllowMobileDownload() {
        return allowMobileDownload;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int[] getSupportedFormats() {
        return supportedFormats;
    }

    public DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    public void setAllowMobileDownload(boolean allowMobileDownload) {
        this.allowMobileDownload = allowMobileDownload;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setUseMobileData(boolean useMobileData) {
        this.useMobileData = useMobileData;
    }

    public void setSupportedFormats(int... supportedFormats) {
        this.supportedFormats = supportedFormats;
    }

    public void setDownloadConfig(DownloadConfig downloadConfig) {
        this.downloadConfig = downloadConfig;
    }

    public void setUseMultiProcess(boolean useMultiProcess) {
        this.useMultiProcess = useMultiProcess;
    }

    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void setPersonalized(boolean personalized) {
        this.personalized = personalized;
    }

    public void setSupportMultiProcess(boolean supportMultiProcess) {
        this.supportMultiProcess = supportMultiProcess;
    }

    public void setSdkInfo(AdSdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public void setPermissions(String... permissions) {
        this.permissions = permissions;
    }

    public void setNoPersonal(boolean noPersonal) {
        this.noPersonal = noPersonal;
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public void setThemeConfig(ThemeConfig themeConfig) {
        this.themeConfig = themeConfig;
    }

    /**
     * Returns the label PackageManager reports for the context's own package, or an empty string
     * when that package cannot be found.
     */
    private String getAppLabel(Context context) {
        String label = "";
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            // Looks up the ApplicationInfo for the context's package name, then asks the
            // PackageManager to resolve that info to its display label.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
            label = ((String) packageManager.getApplicationLabel(applicationInfo));
        } catch (PackageManager.NameNotFoundException ignored) {
            // 找不到包信息时返回空字符串
        }
        return label;
    }


    /**
     * Fluent mirror of AdConfig: each setter stores one value and returns this builder so calls
     * can be chained. Nothing is validated before build().
     */
    public static class Builder {
        public String appId;
        public String appName;
        public boolean debug;
        public String channel;
        public String keywords;
        public int networkType;
        public boolean useMobileData;
        public boolean supportMultiProcess;
        public boolean useMultiProcess;
        public int[] supportedFormats;

        public boolean allowMobileDownload;
        public DownloadConfig downloadConfig;
        public DataProvider dataProvider;
        public AdSdkInfo sdkInfo;
        public String[] permissions;
        public boolean personalized;
        public boolean noPersonal;
        public ThemeConfig themeConfig;

        /**
         * Same defaults as the AdConfig constructor. Because build() overwrites every field of the
         * new config, a built config ends up with these builder values, not the constructor's.
         */
        public Builder() {
            this.debug = false;
            this.networkType = 0;
            this.useMobileData = true;
            this.supportMultiProcess = false;
            this.useMultiProcess = false;
            this.allowMobileDownload = false;
            this.personalized = false;
            this.noPersonal = false;
        }


        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setKeywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setPersonalized(boolean personalized) {
            this.personalized = personalized;
            return this;
        }

        public Builder setAllowMobileDownload(boolean allowMobileDownload) {
            this.allowMobileDownload = allowMobileDownload;
            return this;
        }

        public Builder setNetworkType(int networkType) {
            this.networkType = networkType;
            return this;
        }

        @Deprecated
        public Builder setLegacyOption(LegacyOption option) {
            return this;
        }

        @Deprecated
        public Builder setUseMultiProcess(boolean useMultiProcess) {
            this.useMultiProcess = useMultiProcess;
            return this;
        }

        public Builder setNoPersonal(boolean noPersonal) {
            this.noPersonal = noPersonal;
            return this;
        }

        public Builder setSupportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder setUseMobileData(boolean useMobileData) {
            this.useMobileData = useMobileData;
            return this;
        }

        /**
         * The varargs array is kept as-is. Calling setSupportedFormats() with no arguments stores
         * an empty array, not null, whereas never calling it leaves the field null.
         */
        public Builder setSupportedFormats(int... supportedFormats) {
            this.supportedFormats = supportedFormats;
            return this;
        }

        public Builder setDownloadConfig(DownloadConfig downloadConfig) {
            this.downloadConfig = downloadConfig;
            return this;
        }

        public Builder setDataProvider(DataProvider dataProvider) {
            this.dataProvider = dataProvider;
            return this;
        }

        public Builder setSdkInfo(AdSdkInfo sdkInfo) {
            this.sdkInfo = sdkInfo;
            return this;
        }

        /**
         * Same varargs rule as setSupportedFormats: calling it with no arguments gives an empty
         * array, and never calling it leaves the field null.
         */
        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setThemeConfig(ThemeConfig themeConfig) {
            this.themeConfig = themeConfig;
            return this;
        }

        /**
         * Creates a new AdConfig and copies every builder field through its setter, so each
         * build() call yields a separate config object while array and object fields are shared by
         * reference. Example: new Builder().setAppId("a").build() gives appId "a", useMobileData
         * true, appName null and every other flag false.
         */
        public AdConfig build() {
            AdConfig config = new AdConfig();
            config.setAppId(this.appId);
            // A null or empty name copied here is not resolved now; AdConfig.getAppName fills it
            // from the app label on first read.
            config.setAppName(this.appName);
            config.setDebug(this.debug);
            config.setKeywords(this.keywords);
            config.setChannel(this.channel);
            config.setNetworkType(this.networkType);
            config.setUseMobileData(this.useMobileData);
            config.setSupportMultiProcess(this.supportMultiProcess);
            config.setUseMultiProcess(this.useMultiProcess);
            config.setSupportedFormats(this.supportedFormats);

            config.setAllowMobileDownload(this.allowMobileDownload);
            config.setPersonalized(this.personalized);

            config.setDownloadConfig(this.downloadConfig);
            config.setDataProvider(this.dataProvider);
            config.setSdkInfo(this.sdkInfo);
            config.setPermissions(this.permissions);
            config.setNoPersonal(this.noPersonal);
            config.setThemeConfig(this.themeConfig);
            return config;
        }

    }
}
