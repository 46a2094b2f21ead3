// Stand-in for the ad SDK's download settings (used only in signatures).
package ads.sdk.lib.download.config;

public class DownloadConfig {
}
