package ads.sdk.core;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * A loaded splash ad.
 */
public interface SplashAd {
    /** The view to put into the splash container. */
    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    /** Interaction type. 4 means a click downloads an app; then setDownloadListener reports the download. */
    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    interface AdInteractionListener {
        /** Clicked. */
        void onAdClicked(View view, int type);

        /** Shown. */
        void onAdShow(View view, int type);

        /** The countdown ended. */
        void onAdTimeOver();

        /** Skipped. */
        void onAdSkip();
    }
}
