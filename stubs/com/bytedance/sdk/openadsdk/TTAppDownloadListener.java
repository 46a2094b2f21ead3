// Stand-in for the ad SDK's app download listener, as SplashActivity implements it.
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
    /** Idle: no download started yet. */
    void onIdle();

    /** Downloading. */
    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    /** Paused. */
    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    /** Failed. */
    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    /** Finished. */
    void onDownloadFinished(long totalBytes, String fileName, String appName);

    /** Installed. */
    void onInstalled(String fileName, String appName);
}
