/*
 * A playable ad view whose lifecycle methods mirror an Activity's onCreate, onSaveInstanceState,
 * onPause, onResume and onDestroy, so a host forwards its own lifecycle calls to it.
 * PlayableBuilder gathers the ad's settings through a chain of with-calls, can be checked with
 * isValid, and yields the PlayableAd from getAdView. PlayableCallback reports readiness, errors
 * and closing.
 */
package ads.sdk.core;

import android.os.Bundle;
import android.view.View;

public interface PlayableAd {
    public void load();

    public void onCreate(Bundle playableBuild);

    public void onSaveInstanceState(Bundle outState);

    public View getAdView();

    public void onDestroy();

    public void onPause();

    public void onResume();

    public void setAppDownloadListener(final AppDownloadCallback appDownloadCallback);

    public void setCallback(final PlayableAd.PlayableCallback callback);

    public interface PlayableBuilder {
        public PlayableAd.PlayableBuilder withDefaults();

        public PlayableAd.PlayableBuilder withAppInfo(final String appName, final long appSize, final int commentNum, final String downloadUrl,
                                                      final String appPackageName, final int appScore);

        public PlayableAd.PlayableBuilder withAdId(final String adId);

        public PlayableAd.PlayableBuilder withLoadingPage(final String iconUrl, final int width, final int height);

        public PlayableAd.PlayableBuilder withInteractionType(final int interactionType);

        public PlayableAd.PlayableBuilder withWaitJsClose(final boolean wait);

        public PlayableAd.PlayableBuilder withPlayableUrl(final String url);

        public PlayableAd.PlayableBuilder withPreloadZip(final String zip);

        public PlayableAd.PlayableBuilder withGeckoId(final String id);

        public PlayableAd.PlayableBuilder withPlayableStyle(final String style);

        public PlayableAd getAdView();

        public boolean isValid();
    }

    public interface PlayableCallback {
        void onReady();

        /**
         * Errors arrive as two strings, the failing method and a stack text, rather than as a
         * Throwable.
         */
        void onError(final String method, final String stack);

        void onClose();
    }
}
