package ads.sdk.core;

/**
 * Splash ad loader. The listener gets exactly one of: an error, the loaded ad, or the timeout.
 */
public interface SplashAdLoader {
    void loadSplashAd(SplashAdSlot slot, SplashAdListener listener, int timeout);

    interface SplashAdListener {
        /** The request failed. */
        void onError(int code, String message);

        /** The ad loaded. */
        void onSplashAdLoad(SplashAd ad);

        /** Nothing came within the timeout. */
        void onTimeout();
    }
}
