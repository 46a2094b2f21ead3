/*
 * Factory helpers for playable ads: they create PlayableView instances and builders directly, or
 * rebuild a builder from a JSON description. parseBuilder applies only non-empty string values,
 * always applies an interaction type, and finishes with withDefaults. Any failure yields null.
 */
package ads.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import ads.sdk.lib.core.util.Logger;

import com.bytedance.sdk.openadsdk.core.widget.PlayableView;

import org.json.JSONObject;

public class PlayableTools {
    public static final String TAG = "TTPlayableTools";

    public static PlayableAd createPlayableView(Context context) {
        return new PlayableView(context);
    }

    public static PlayableAd.PlayableBuilder createBuilder() {
        return new PlayableView.Builder();
    }

    /**
     * Returns null on any Throwable, including malformed JSON, so callers must null-check.
     * Example: {"ad_id":"a1","app":{"app_name":"X"}} calls withAdId("a1"), withInteractionType(4)
     * and withAppInfo("X", 0, 0, "", "", 5), skips the loading page, then calls withDefaults.
     */
    public static PlayableAd.PlayableBuilder parseBuilder(String builderJson) {
        try {
            JSONObject builder = new JSONObject(builderJson);
            PlayableView.Builder playableBuilder = new PlayableView.Builder();
            // 配置AdId
            String adId = builder.optString("ad_id");
            // optString returns an empty string for a missing key, so each isEmpty check leaves
            // that builder setting untouched when the key is absent.
            if (!TextUtils.isEmpty(adId)) {
                playableBuilder.withAdId(adId);
            }

            // 配置GeckoId
            String geckoId = builder.optString("gecko_id");
            if (!TextUtils.isEmpty(geckoId)) {
                playableBuilder.withGeckoId(geckoId);
            }

            // 配置预下载zip
            String preloadZip = builder.optString("preload_zip");
            if (!TextUtils.isEmpty(preloadZip)) {
                playableBuilder.withPreloadZip(preloadZip);
            }

            // 配置PlayableStyle
            String playableStyle = builder.optString("playable_style");
            if (!TextUtils.isEmpty(playableStyle)) {
                playableBuilder.withPlayableStyle(playableStyle);
            }

            // 配置PlayableInteractionType
            int interactionType = builder.optInt("interaction_type", 4);
            // Unlike the string keys, the interaction type is set on every parse, with 4 used when
            // the key is missing.
            playableBuilder.withInteractionType(interactionType);

            // 配置PlayableUrl
            String playableUrl = builder.optString("playable_url");
            if (!TextUtils.isEmpty(playableUrl)) {
                playableBuilder.withPlayableUrl(playableUrl);
            }


            // 配置App
            JSONObject appBuilder = builder.optJSONObject("app");
            // App info is applied only when an app object is present. Inside it, missing sizes and
            // comment counts default to 0, the score to 5, and missing strings become empty
            // strings that are passed on without a check.
            if (appBuilder != null) {

                String name = appBuilder.optString("app_name");
                long size = appBuilder.optLong("app_size", 0);
                int commentNum = appBuilder.optInt("comment_num", 0);
                String downloadUrl = appBuilder.optString("download_url");
                String packageName = appBuilder.optString("package_name");
                int score = appBuilder.optInt("score", 5);

                playableBuilder.withAppInfo(name, size, commentNum, downloadUrl, packageName, score);
            }

            // 配置LoadingPage
            JSONObject loadingPageBuilder = builder.optJSONObject("loading_page");
            if (loadingPageBuilder != null) {
                String iconUrl = loadingPageBuilder.optString("icon_url");
                int width = loadingPageBuilder.optInt("width", 0);
                int height = loadingPageBuilder.optInt("height", 0);
                // wait_js_close defaults to true and is read only inside the loading_page block,
                // so without that object withWaitJsClose is never called.
                boolean waitJsClose = loadingPageBuilder.optBoolean("wait_js_close", true);

                playableBuilder.withLoadingPage(iconUrl, width, height);
                playableBuilder.withWaitJsClose(waitJsClose);
            }

            playableBuilder.withDefaults();
            return playableBuilder;
        } catch (Throwable e) {        // Catch 'Throwable' not 'Exception' or 'RuntimeException'.
            // The error is logged under TAG, and execution falls through to return null.
            Logger.log(TAG, "Builder parse error", e);
        }
        return null;
    }
}
