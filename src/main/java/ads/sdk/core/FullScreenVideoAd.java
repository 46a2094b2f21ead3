/*
 * Interface of a full-screen video ad that is shown from an Activity, reports playback and clicks
 * through a single FullScreenVideoListener, and exposes its extras and an int status.
 */
package ads.sdk.core;

import android.app.Activity;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.TTAdConstant;

import java.util.Map;

public interface FullScreenVideoAd {
    int getAdType();

    @MainThread
    void show(final Activity activity);

    void showWithScene(final Activity activity, TTAdConstant.RitScenes rewardName, String sceneDescription);

    void setAdListener(final FullScreenVideoListener fullScreenVideoListener);

    void setDownloadListener(final AppDownloadCallback appDownloadCallback);

    void setMute(final boolean mute);

    Map<String, Object> getExtras();

    int getAdStatus();

    interface FullScreenVideoListener {
        public void onAdShow();

        public void onAdVideoBarClick();

        public void onAdClose();

        public void onVideoComplete();

        public void onVideoError();

        public void onSkipped();

        /**
         * One callback carries both the reward result and an error code with a message, so
         * implementations should check rewardVerify before using the amount.
         */
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
    }
}
