// Stand-in for the ad SDK's playable ad view and its builder (obfuscated setters as PlayableTools
// calls them). A plain ad service: there is no playable content here, so load() reports an error.
package com.bytedance.sdk.openadsdk.core.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import ads.sdk.core.AppDownloadCallback;
import ads.sdk.core.PlayableAd;
import ads.sdk.lib.core.internal.AppContextHolder;

public class PlayableView extends FrameLayout implements PlayableAd {
    private j_2 builder;
    private PlayableCallback callback;

    public PlayableView(Context context) {
        super(context);
    }

    @Override
    public void load() {
        if (callback != null) {
            callback.onError("load", builder == null || !builder.isValid() ? "invalid playable" : "no ad");
        }
    }

    @Override
    public void onCreate(Bundle playableBuild) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View getAdView() {
        return this;
    }

    @Override
    public void onDestroy() {
        removeAllViews();
        callback = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /** No app is downloaded here, so the listener is not kept. */
    @Override
    public void setAppDownloadListener(AppDownloadCallback appDownloadCallback) {
    }

    @Override
    public void setCallback(PlayableCallback callback) {
        this.callback = callback;
    }

    /**
     * Builder: the obfuscated setters write the same state as the withXxx methods. The preload zip,
     * style, comment count, download url, package name and icon height are taken without use.
     */
    public static class j_2 implements PlayableBuilder {
        public String adId;
        public String geckoId;
        public String playableUrl;
        public Integer interactionType;
        public Boolean waitJsClose;
        public String appName;
        public long appSize;
        public int appScore;
        public String iconUrl;
        public int iconWidth;

        public j_2 j(String adId) {
            this.adId = adId;
            return this;
        }

        public j_2 h(String geckoId) {
            this.geckoId = geckoId;
            return this;
        }

        public j_2 g(String zip) {
            return this;
        }

        public j_2 i(String style) {
            return this;
        }

        public j_2 b(int interactionType) {
            this.interactionType = interactionType;
            return this;
        }

        public j_2 f(String url) {
            this.playableUrl = url;
            return this;
        }

        public j_2 b(String appName, long appSize, int commentNum, String downloadUrl, String appPackageName, int appScore) {
            this.appName = appName;
            this.appSize = appSize;
            this.appScore = appScore;
            return this;
        }

        public j_2 b(String iconUrl, int width, int height) {
            this.iconUrl = iconUrl;
            this.iconWidth = width;
            return this;
        }

        public j_2 b(boolean wait) {
            this.waitJsClose = wait;
            return this;
        }

        /** Fills what is still unset: interaction type 4, waiting for the JS close. */
        public j_2 c() {
            if (interactionType == null) {
                interactionType = 4;
            }
            if (waitJsClose == null) {
                waitJsClose = true;
            }
            return this;
        }

        @Override
        public PlayableBuilder withDefaults() {
            return c();
        }

        @Override
        public PlayableBuilder withAppInfo(String appName, long appSize, int commentNum, String downloadUrl, String appPackageName, int appScore) {
            return b(appName, appSize, commentNum, downloadUrl, appPackageName, appScore);
        }

        @Override
        public PlayableBuilder withAdId(String adId) {
            return j(adId);
        }

        @Override
        public PlayableBuilder withLoadingPage(String iconUrl, int width, int height) {
            return b(iconUrl, width, height);
        }

        @Override
        public PlayableBuilder withInteractionType(int interactionType) {
            return b(interactionType);
        }

        @Override
        public PlayableBuilder withWaitJsClose(boolean wait) {
            return b(wait);
        }

        @Override
        public PlayableBuilder withPlayableUrl(String url) {
            return f(url);
        }

        @Override
        public PlayableBuilder withPreloadZip(String zip) {
            return g(zip);
        }

        @Override
        public PlayableBuilder withGeckoId(String id) {
            return h(id);
        }

        @Override
        public PlayableBuilder withPlayableStyle(String style) {
            return i(style);
        }

        /** A view over the app context, carrying this builder's settings. */
        @Override
        public PlayableAd getAdView() {
            PlayableView view = new PlayableView(AppContextHolder.get());
            view.builder = this;
            return view;
        }

        @Override
        public boolean isValid() {
            return !TextUtils.isEmpty(geckoId) || !TextUtils.isEmpty(playableUrl);
        }
    }
}
