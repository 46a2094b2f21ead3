package ads.sdk.core;

/**
 * Download state of an app advertised by an ad.
 */
public interface AppDownloadCallback {
}
