package app.ad

import android.app.Activity
import ads.sdk.core.AdListenerBinder
import ads.sdk.core.AdSdkHolder
import ads.sdk.core.SplashAd
import ads.sdk.core.SplashAdLoader

/** App 对广告 SDK 的入口：开屏广告经 AdSdkHolder 请求 */
object AdSdkManager {

    fun getAdManager(): AdManager = AdManager

    object AdManager {

        /**
         * 开屏广告加载器：请求交给 SDK 的 bindSplashListener，结果转给 SplashAdListener。
         * The SDK answers itself (error or ads), so the timeout is not used here.
         */
        fun createSplashAdLoader(activity: Activity): SplashAdLoader = SplashAdLoader { slot, listener, _ ->
            AdSdkHolder.getManagerWithInit(activity.applicationContext, false)
                .getAdManager(activity)
                .bindSplashListener(slot, object : AdListenerBinder.SplashListener {
                    override fun onError(code: Int, message: String?) = listener.onError(code, message)

                    override fun onSplashLoaded(splashAds: List<SplashAd>?) {
                        val ad = splashAds?.firstOrNull()
                        if (ad != null) listener.onSplashAdLoad(ad) else listener.onTimeout()
                    }
                })
        }
    }
}
