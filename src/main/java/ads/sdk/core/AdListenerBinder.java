package ads.sdk.core;

import java.util.List;

/**
 * Requests ads by format. Each bind method takes an AdSlot and a listener, which answers through
 * onError or the format's load callback. Every callback is annotated c.b.d0 except the closed
 * callbacks.
 */
public interface AdListenerBinder {
    public void bindSplashListener(AdSlot adSlot, @c.b.g0 final SplashListener listener);

    public void bindFeedListener(AdSlot adSlot, @c.b.g0 final FeedListener listener);

    public void bindBannerListener(AdSlot adSlot, @c.b.g0 final BannerListener listener);

    public void bindExpressListener(AdSlot adSlot, @c.b.g0 final ExpressListener listener);

    /**
     * Overload of bindExpressListener that takes an explicit timeout value.
     */
    public void bindExpressListener(AdSlot adSlot, @c.b.g0 final ExpressListener listener, int timeout);

    public void bindDrawListener(AdSlot adSlot, @c.b.g0 final DrawListener listener);

    public void bindTemplateListener(AdSlot adSlot, @c.b.g0 final TemplateListener listener);

    public void bindNativeListener(AdSlot adSlot, @c.b.g0 final NativeListener listener);

    public void bindNativeListListener(AdSlot adSlot, @c.b.g0 final NativeListListener listener);

    /**
     * Refresh, banner and interstitial template requests all report through TemplateListener, so
     * each delivers a List<FullScreenAd>.
     */
    public void bindTemplateRefreshListener(AdSlot adSlot, @c.b.g0 final TemplateListener listener);

    public void bindTemplateBannerListener(AdSlot adSlot, @c.b.g0 final TemplateListener listener);

    public void bindTemplateInterstitialListener(AdSlot adSlot, @c.b.g0 final TemplateListener listener);

    public void bindRewardListener(AdSlot adSlot, @c.b.g0 final RewardListener listener);

    /**
     * Each listener redeclares onError only to add the c.b.d0 annotation. The signature stays that
     * of AdCallbacks.ErrorListener.
     */
    public interface FeedListener extends AdCallbacks.ErrorListener {
        @Override
        @c.b.d0
        public void onError(int code, String message);

        @c.b.d0
        public void onFeedLoaded(List<FeedAd> ads);
    }

    public interface DrawListener extends AdCallbacks.ErrorListener {
        @Override
        @c.b.d0
        public void onError(int code, String message);

        @c.b.d0
        public void onDrawLoaded(DrawAd ad);
    }

    public interface TemplateListener extends AdCallbacks.ErrorListener {
        @Override
        @c.b.d0
        public void onError(int code, String message);

        @c.b.d0
        public void onTemplatesLoaded(List<FullScreenAd> ads);

    }

    public interface NativeListener extends AdCallbacks.ErrorListener {
        @Override
        @c.b.d0
        public void onError(int code, String message);

        public void onNativeClosed();

        /**
         * Delivers a single FullScreenVideoAd, not a list. NativeListListener delivers the list of
         * NativeAdData.
         */
        @c.b.d0
        public void onNativeLoaded(FullScreenVideoAd ads);

    }

    public interface NativeListListener extends AdCallbacks.ErrorListener {
        @Override
        @c.b.d0
        public void onError(int code, String message);

        @c.b.d0
        public void onNativeListLoaded(List<NativeAdData> ads);
    }

    public interface BannerListener extends AdCallbacks.ErrorListener {
        @Override
        @c.b.d0
        public void onError(int code, String message);

        @c.b.d0
        public void onBannerLoaded(BannerAd banners);
    }

    public interface ExpressListener extends AdCallbacks.ErrorListener {
        public void onExpressClosed();

        @Override
        @c.b.d0
        public void onError(int code, String message);

        @c.b.d0
        public void onExpressLoaded(ExpressAd ads);
    }

    public interface SplashListener extends AdCallbacks.ErrorListener {
        @Override
        @c.b.d0
        public void onError(int code, String message);

        /**
         * Splash ads arrive as a list. Draw, banner, express and reward requests deliver a single
         * ad.
         */
        @c.b.d0
        public void onSplashLoaded(List<SplashAd> splashAds);
    }

    public interface RewardListener extends AdCallbacks.ErrorListener {
        @Override
        @c.b.d0
        public void onError(int code, String message);

        @c.b.d0
        public void onRewardLoaded(RewardAd ad);

        public void onRewardClosed();
    }
}
