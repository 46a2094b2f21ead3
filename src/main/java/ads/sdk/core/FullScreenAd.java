/*
 * Describes a loaded full-screen ad. Callers attach callbacks and material through setters, show
 * the ad on the main thread, control playback through the MediaController and mute flag, and
 * release it with destroy. There are three callback families: touch and view-state events, click
 * events layered on top of them, and lifecycle events such as show, progress, skip, close and
 * video start or end.
 */
package ads.sdk.core;

import android.app.Activity;
import android.view.View;
import androidx.annotation.MainThread;

import ads.sdk.lib.core.media.player.MediaController;

import java.util.List;
import java.util.Map;

public interface FullScreenAd {
    interface TouchCallback {
        public void onTouchEvent(final View view, final float downX, final float downY);

        public void onVisibilityChanged(final View view, final int visibility);

        public void onClickWithTag(final View view, final String tag, final int source);

        public void onViewStateChanged(final View view, final int visible);
    }

    /**
     * Extends TouchCallback, so a ClickAdCallback passed to setClickCallback must implement the
     * touch methods as well as onClick.
     */
    interface ClickAdCallback extends TouchCallback {
        public void onClick();
    }

    interface AdEventCallback {
        public void onAdShow();

        public void onSizeChanged(final int width, final int height);

        public void onProgressUpdate(final long current, final long duration);

        public void onAdClick();

        public void onAdSkip();

        public void onAdClose();

        public void onVideoStart();

        public void onVideoEnd();
    }

    public int getAdType();

    public int getInteractionType();

    public void setInteractionType(final int interactionType);

    @MainThread
    public void show(final Activity activity);

    /**
     * Variant of show that also takes a DownloadController.DownloadListener, the same listener
     * type that DownloadController itself accepts.
     */
    public void showWithCallback(final Activity activity, final DownloadController.DownloadListener downloadListener);

    public void setMaterial(final AdMaterial material);

    public void setDownloadListener(final AppDownloadCallback appDownloadCallback);

    public void setClickCallback(final ClickAdCallback clickAdCallback);

    public void setTouchCallback(final TouchCallback touchCallback);

    public void setMute(final boolean mute);

    public void setEventCallback(final AdEventCallback adEventCallback);

    public Map<String, Object> getExtras();

    public MediaController getMediaController();

    public View getAdView();

    public void destroy();

    public void resume();

    public List<AdImage> getItems();
}
