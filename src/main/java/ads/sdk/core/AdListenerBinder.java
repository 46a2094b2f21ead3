/*
 * Splits ad loading into one bind method per format, each pairing an AdSlot request with a
 * listener whose interface extends AdCallbacks.ErrorListener. Failures for every format therefore
 * share one onError(code, message) shape, while success goes through a format-specific loaded
 * callback. Splash, feed, template and native-list formats deliver a list; draw, native, banner,
 * express and reward formats deliver a single ad. Express, native and reward listeners also carry
 * a closed callback, reported separately from loading.
 */
package ads.sdk.core;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.List;

/**
 * Requests ads by format. Each bind method takes an AdSlot and a listener, which answers through
 * onError or the format's load callback. Every callback is annotated MainThread except the closed
 * callbacks.
 */
public interface AdListenerBinder {
    public void bindSplashListener(AdSlot adSlot, @NonNull final SplashListener listener);

    public void bindFeedListener(AdSlot adSlot, @NonNull final FeedListener listener);

    public void bindBannerListener(AdSlot adSlot, @NonNull final BannerListener listener);

    public void bindExpressListener(AdSlot adSlot, @NonNull final ExpressListener listener);

    public void bindExpressListener(AdSlot adSlot, @NonNull final ExpressListener listener, int timeout);

    public void bindDrawListener(AdSlot adSlot, @NonNull final DrawListener listener);

    public void bindTemplateListener(AdSlot adSlot, @NonNull final TemplateListener listener);

    public void bindNativeListener(AdSlot adSlot, @NonNull final NativeListener listener);

    public void bindNativeListListener(AdSlot adSlot, @NonNull final NativeListListener listener);

    /**
     * Refresh, banner and interstitial template requests all reuse TemplateListener, so one
     * listener implementation receives List<FullScreenAd> from bindTemplateListener and from these
     * three alike. The listener's callback carries nothing that tells which call produced a
     * result.
     */
    public void bindTemplateRefreshListener(AdSlot adSlot, @NonNull final TemplateListener listener);

    public void bindTemplateBannerListener(AdSlot adSlot, @NonNull final TemplateListener listener);

    public void bindTemplateInterstitialListener(AdSlot adSlot, @NonNull final TemplateListener listener);

    public void bindRewardListener(AdSlot adSlot, @NonNull final RewardListener listener);

    /**
     * Each listener redeclares onError only to add the MainThread annotation. The signature stays that
     * of AdCallbacks.ErrorListener.
     */
    public interface FeedListener extends AdCallbacks.ErrorListener {
        @Override
        @MainThread
        public void onError(int code, String message);

        @MainThread
        public void onFeedLoaded(List<FeedAd> ads);
    }

    public interface DrawListener extends AdCallbacks.ErrorListener {
        @Override
        @MainThread
        public void onError(int code, String message);

        @MainThread
        public void onDrawLoaded(DrawAd ad);
    }

    public interface TemplateListener extends AdCallbacks.ErrorListener {
        @Override
        @MainThread
        public void onError(int code, String message);

        @MainThread
        public void onTemplatesLoaded(List<FullScreenAd> ads);

    }

    public interface NativeListener extends AdCallbacks.ErrorListener {
        @Override
        @MainThread
        public void onError(int code, String message);

        public void onNativeClosed();

        /**
         * Delivers a single FullScreenVideoAd rather than NativeAdData. Callers that want
         * NativeAdData items use bindNativeListListener, whose callback yields a list of them.
         */
        @MainThread
        public void onNativeLoaded(FullScreenVideoAd ads);

    }

    public interface NativeListListener extends AdCallbacks.ErrorListener {
        @Override
        @MainThread
        public void onError(int code, String message);

        /**
         * The list form of native loading; the signature does not rule out an empty list, so
         * callers should handle one.
         */
        @MainThread
        public void onNativeListLoaded(List<NativeAdData> ads);
    }

    public interface BannerListener extends AdCallbacks.ErrorListener {
        @Override
        @MainThread
        public void onError(int code, String message);

        @MainThread
        public void onBannerLoaded(BannerAd banners);
    }

    public interface ExpressListener extends AdCallbacks.ErrorListener {
        public void onExpressClosed();

        @Override
        @MainThread
        public void onError(int code, String message);

        @MainThread
        public void onExpressLoaded(ExpressAd ads);
    }

    public interface SplashListener extends AdCallbacks.ErrorListener {
        @Override
        @MainThread
        public void onError(int code, String message);

        @MainThread
        public void onSplashLoaded(List<SplashAd> splashAds);
    }

    public interface RewardListener extends AdCallbacks.ErrorListener {
        @Override
        @MainThread
        public void onError(int code, String message);

        @MainThread
        public void onRewardLoaded(RewardAd ad);

        public void onRewardClosed();
    }
}
