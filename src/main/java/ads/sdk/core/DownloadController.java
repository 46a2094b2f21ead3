/*
 * Controls one download: setters supply the URL, listener and priority, and start and cancel drive
 * it. The listener reports start, progress as a percent with a label, and cancellation.
 */
package ads.sdk.core;

public interface DownloadController {
    void start();

    void setUrl(final String url);

    void setDownloadListener(final DownloadController.DownloadListener downloadListener);

    void setPriority(final int priority);

    void cancel();

    interface DownloadListener {
        public void onStart();

        public void onProgress(final int percent, final String label);

        public void onCancel();
    }
}
