// Stand-in for the ad SDK's playable ad view and its builder, as PlayableTools calls them.
// A plain ad service: there is no playable content here, so load() reports an error.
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
    private Builder builder;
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
     * Builder. The preload zip, style, comment count, download url, package name and icon height
     * are taken without use.
     */
    public static class Builder implements PlayableBuilder {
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

        /** Fills what is still unset: interaction type 4, waiting for the JS close. */
        @Override
        public PlayableBuilder withDefaults() {
            if (interactionType == null) {
                interactionType = 4;
            }
            if (waitJsClose == null) {
                waitJsClose = true;
            }
            return this;
        }

        @Override
        public PlayableBuilder withAppInfo(String appName, long appSize, int commentNum, String downloadUrl, String appPackageName, int appScore) {
            this.appName = appName;
            this.appSize = appSize;
            this.appScore = appScore;
            return this;
        }

        @Override
        public PlayableBuilder withAdId(String adId) {
            this.adId = adId;
            return this;
        }

        @Override
        public PlayableBuilder withLoadingPage(String iconUrl, int width, int height) {
            this.iconUrl = iconUrl;
            this.iconWidth = width;
            return this;
        }

        @Override
        public PlayableBuilder withInteractionType(int interactionType) {
            this.interactionType = interactionType;
            return this;
        }

        @Override
        public PlayableBuilder withWaitJsClose(boolean wait) {
            this.waitJsClose = wait;
            return this;
        }

        @Override
        public PlayableBuilder withPlayableUrl(String url) {
            this.playableUrl = url;
            return this;
        }

        @Override
        public PlayableBuilder withPreloadZip(String zip) {
            return this;
        }

        @Override
        public PlayableBuilder withGeckoId(String id) {
            this.geckoId = id;
            return this;
        }

        @Override
        public PlayableBuilder withPlayableStyle(String style) {
            return this;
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
