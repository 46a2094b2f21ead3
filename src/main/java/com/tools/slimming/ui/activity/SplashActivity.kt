/*
 * Runs the app's launch screen: it adapts the window to display cutouts, gates startup on stored
 * privacy consent and then hands off to WebViewActivity. initData picks the path. With consent
 * stored, Android Q and later go straight to startInit, while older releases first request
 * READ_PHONE_STATE and call startInit whether it is granted or denied. Without consent, a
 * non-cancelable dialog is shown whose agree button stores consent and takes the same branch, and
 * whose cancel button finishes the activity. startInit sets up the network layer, posts device
 * activation and asks the users endpoint for guide_url, and forward navigation goes through
 * gotoWebView, which finishes this activity. htmlUrls is the shared target address read by the
 * countdown, the ad callbacks, the countdown label and onResume, while stopped lets onResume jump
 * ahead after the activity has been stopped.
 */
package com.tools.slimming.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ad.AdSdkManager
import app.api.callback.ApiCallback
import app.util.ConfigStore
import app.util.DebugLog
import app.util.LoginStore
import app.util.screen.FullScreenHelper
import app.util.screen.OSUtils
import app.util.screen.ScreenAdapter
import app.login.OneKeyLoginSdk
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.tools.slimming.R
import com.tools.slimming.http.HttpHelper
import com.tools.slimming.model.LzyResponse
import com.tools.slimming.model.SimpleResponse
import com.tools.slimming.model.UserModel
import ads.sdk.core.SplashAd
import ads.sdk.core.SplashAdLoader
import ads.sdk.core.SplashAdSlot
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import e.e.a.h.d_2

/**
 * sendRequest and setData are empty here, so the type parameter is Unit; this screen makes its
 * requests directly through HttpHelper.
 */
class SplashActivity : BaseActivity<Unit>() {

    companion object {
        const val TAG = "SplashActivity"
        /**
         * The same 3000 ms is the length of countDownTimer and the last argument given to
         * splashAdLoader.loadSplashAd.
         */
        const val SPLASH_DELAY_MS = 3000
    }

    /**
     * Ad slot code used by loadSplashAd; readSplashExtras replaces it with the splash_rit extra
     * when that extra is non-empty.
     */
    private var codeId = "YOUR_SPLASH_CODE_ID"
    /**
     * When true, loadSplashAd also declares an express view size in dp; read from the is_express
     * extra with false as the default.
     */
    private var isExpress = false
    /**
     * Target address for gotoWebView, read by the countdown, the ad callbacks, the label click and
     * onResume; in this file it is only assigned in getGG's success handler, so it stays null
     * until then.
     */
    var htmlUrls: String? = null
    private var splashAdLoader: SplashAdLoader? = null

    /**
     * Set in onStop and never reset here, so every onResume after the first stop takes the skip
     * path.
     */
    private var stopped = false

    override fun childLayoutResID(): Int? {
        return R.layout.activity_splash
    }

    /**
     * initSplashWindow runs first on every start, whichever consent branch follows, so the window
     * mode and splashAdLoader are prepared before any init or dialog.
     */
    override fun initData() {
        initSplashWindow()
        if (ConfigStore.isPrivacyAuthorized()) {
            // On Q and later READ_PHONE_STATE is not requested at all; below Q the prompt comes
            // first and startInit runs from its callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startInit()
            } else {
                requestPermissions()
            }
        } else {
            showPrivacyDialog(this)
        }

    }


    /**
     * Creates the ad loader and reads the launch extras, then applies one cutout strategy. On P
     * and later this is the platform short-edges mode; below P it is a vendor helper for Huawei or
     * Xiaomi devices that report needing it. Other devices below P are left unchanged.
     */
    private fun initSplashWindow() {
        // splashAdLoader is built here, before loadSplashAd dereferences it with !!.
        splashAdLoader = AdSdkManager.getAdManager().createSplashAdLoader(this)
        readSplashExtras()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            //允许内容延伸到刘海区域
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        } else if (RomUtils.isHuawei() && OSUtils.needsCutoutAdapt(this)) {
            FullScreenHelper.apply(window)
        } else if (RomUtils.isXiaomi() && ScreenAdapter.needsAdapt(this)) {
            ScreenAdapter.apply(window)
        }
    }

    private fun readSplashExtras() {
        if (intent != null) {
            val ritStr = intent.getStringExtra("splash_rit")
            // TextUtils.isEmpty rejects both null and "", so the !! below only runs on a non-empty
            // value and a missing extra keeps the default codeId.
            if (!TextUtils.isEmpty(ritStr)) {
                codeId = ritStr!!
            }
            isExpress = intent.getBooleanExtra("is_express", false)
        }
    }

    override fun sendRequest(tag: String, success: (data: Unit?) -> Unit, error: () -> Unit) {
    }

    override fun setData(data: Unit) {
    }

    override fun useLoadingLayout(): Boolean {
        return false
    }

    /**
     * After the base error layout appears, the request container gets the window background and
     * the no-op EmptyClickListener, so it consumes taps. The error layout's own click calls
     * fetchGuideUrl again, which is the retry path.
     */
    override fun showLoadingErrorLayout() {
        super.showLoadingErrorLayout()
        val requestLayout = findViewById<FrameLayout>(R.id.request_layout)
        if (requestLayout != null) {
            requestLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.window_background))
            requestLayout.setOnClickListener(EmptyClickListener)
        }
        val errorLayout = findViewById<LinearLayout>(R.id.request_error_layout)
        if (errorLayout != null) {
            errorLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    fetchGuideUrl()
                }
            })
        }
    }

    override fun initStatusBar() {
    }

    /**
     * Sends os=android along with the common HttpHelper parameters. On success it stores guide_url
     * in htmlUrls, hides the countdown label and image, loads a fixed picture into the image view
     * and starts countDownTimer, whose onTick makes both views visible again. On failure it shows
     * the error layout.
     */
    private fun getGG() {
        val callback: ApiCallback<LzyResponse<UserModel>> = object : ApiCallback<LzyResponse<UserModel>>() {
            override fun onError(response: Response<LzyResponse<UserModel>>?) {
                showLoadingErrorLayout()
            }

            override fun onSuccess(response: Response<LzyResponse<UserModel>>?) {
                val guideUrl = response?.body()?.data?.guide_url
                htmlUrls = guideUrl
                LogUtils.dTag("广告类型", guideUrl.toString())
                val tv_djs = findViewById<TextView>(R.id.tv_djs)
                tv_djs.visibility = View.GONE
                val mImageView = findViewById<ImageView>(R.id.mImageView)
                mImageView.visibility = View.GONE
                Glide.with(this@SplashActivity)
                        .load("http://d-pic-image.yesky.com/740x-/uploadImages/2018/352/22/2B33GW45FUCN.jpg")
                        .into(findViewById<ImageView>(R.id.mImageView))
                countDownTimer?.start()
            }
        }
        val params: HttpParams = HttpHelper.getHttpParams()
        params.put("os", "android")
        HttpHelper.sendGet("users", callback, tag, params)
    }

    /**
     * Requests the users endpoint and navigates straight to the returned guide_url without storing
     * it in htmlUrls. A null or empty value shows a server-error toast and leaves the splash on
     * screen. Failure shows the error layout, whose click repeats this same request.
     */
    private fun fetchGuideUrl() {
        val callback: ApiCallback<LzyResponse<UserModel>> = object : ApiCallback<LzyResponse<UserModel>>() {
            override fun onError(response: Response<LzyResponse<UserModel>>?) {
                super.onError(response)
                showLoadingErrorLayout()
            }

            override fun onSuccess(response: Response<LzyResponse<UserModel>>?) {
                val guideUrl = response?.body()?.data?.guide_url
                if (TextUtils.isEmpty(guideUrl)) {
                    ToastUtils.showShort("服务器错误")
                } else {
                    gotoWebView(guideUrl!!)
                }
                // Runs on both success branches, so the loading layout is hidden whether the
                // activity navigated or only showed the toast.
                hideLoadingLayout()
            }
        }

        HttpHelper.sendGet("users", callback, tag)

    }

    /**
     * Reached from initData, both permission callbacks and AgreeClickListener, and only after
     * consent is stored.
     */
    private fun startInit() {
        var tv_djs = findViewById<TextView>(R.id.tv_djs)
        if (tv_djs != null) {
            // The label click navigates to htmlUrls, which holds an address only after getGG has
            // succeeded.
            tv_djs.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    gotoWebView(htmlUrls!!)
                }
            })
        }

        // OkGo is initialised before the activation post, the action event and fetchGuideUrl that
        // follow, since all three go through HttpHelper.
        HttpHelper.initOkGo(application)
        registerLoginLogCallback()
        activateApp()
        HttpHelper.action(event_type = "start_app_activate")
        fetchGuideUrl()
    }

    /**
     * Posts the device parameters to activate; SimpleResponseCallback leaves the success body
     * unused, and failures get ApiCallback's default handling.
     */
    private fun activateApp() {
        HttpHelper.sendPost("activate", SimpleResponseCallback(), params = HttpHelper.getDeviceParams())
    }

    /**
     * Logged-in users get no listener; otherwise OneKeyLoginSdk receives LogCallback, which
     * forwards its messages to DebugLog.
     */
    private fun registerLoginLogCallback() {
        if (LoginStore.isLoggedIn()) {
            return
        }
        OneKeyLoginSdk.setAuthListener(LogCallback)
    }

    /**
     * Shared no-op listener that showLoadingErrorLayout attaches so the request container takes
     * taps without acting on them.
     */
    object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    /**
     * Switches to full screen, then builds a slot sized to the whole screen: the image size in
     * pixels (screen width from ScreenUtils, height converted from the dp height) and, for express
     * ads, the same area in dp. Error, timeout, time-over and skip each end in gotoWebView.
     */
    private fun loadSplashAd() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val layoutWidth: Float = OSUtils.getScreenWidthDp(this)
        val layoutHeight: Float = OSUtils.getScreenHeightDp(this)
        val imageWidth = ScreenUtils.getScreenWidth()
        val imageHeight: Int = OSUtils.dp2px(this, layoutHeight)
        val adSlot: SplashAdSlot
        if (isExpress) {
            adSlot = SplashAdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(imageWidth, imageHeight) //单位像素（注意字节坐标转化）
                    .setExpressViewAcceptedSize(layoutWidth, layoutHeight) //单位dp
                    .build()
        } else {
            adSlot = SplashAdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(imageWidth, imageHeight) //单位像素（注意字节坐标转化）
                    .build()
        }
        splashAdLoader!!.loadSplashAd(adSlot, object : SplashAdLoader.SplashAdListener {
            override fun onError(code: Int, message: String) {
                Log.d(TAG, message)
                showToast(message)
                gotoWebView(htmlUrls!!)
            }

            override fun onSplashAdLoad(ad: SplashAd) {
                Log.d(TAG, "开屏广告请求成功")
                val view: View = ad.getSplashView()
                // Falls back to the web view when there is no ad view, no container or the
                // activity is already finishing; otherwise the ad view replaces whatever the
                // container held.
                if (view == null || findViewById<FrameLayout>(R.id.mSplashContainer) == null || isFinishing) {
                    gotoWebView(htmlUrls!!)
                } else {
                    val vp = findViewById<FrameLayout>(R.id.mSplashContainer)
                    vp.removeAllViews()
                    vp.addView(view)
                }

                ad.setSplashInteractionListener(object : SplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {
                        Log.d(TAG, "onAdClicked")
                    }

                    override fun onAdShow(view: View, type: Int) {
                        Log.d(TAG, "onAdShow")
                    }

                    override fun onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver")
                        gotoWebView(htmlUrls!!)
                    }

                    override fun onAdSkip() {
                        Log.d(TAG, "onAdSkip")
                        gotoWebView(htmlUrls!!)
                    }
                })

                // Only ads of this interaction type get a download listener, whose callbacks
                // report progress with toasts.
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(object : TTAppDownloadListener {
                        // Limits the downloading toast to the first progress callback; the
                        // finished, installed, paused and failed toasts show on every call.
                        var hasShow: Boolean = false

                        override fun onIdle() {
                        }

                        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                            if (!hasShow) {
                                showToast("下载中...")
                                hasShow = true
                            }
                        }

                        override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                            showToast("下载完成...")
                        }

                        override fun onInstalled(fileName: String, appName: String) {
                            showToast("安装完成...")
                        }

                        override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                            showToast("下载暂停...")
                        }

                        override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                            showToast("下载失败...")
                        }
                    })
                }

            }

            override fun onTimeout() {
                gotoWebView(htmlUrls!!)
            }
        }, SPLASH_DELAY_MS)
    }


    private fun showToast(content: String) {
        ToastUtils.showShort(content)
    }

    /**
     * Counts SPLASH_DELAY_MS in one-second ticks and navigates when it ends; onDestroy cancels it
     * and sets it to null, which makes the ?.start() in getGG a no-op afterwards.
     */
    private var countDownTimer: CountDownTimer? = object : CountDownTimer(SPLASH_DELAY_MS.toLong(), 1 * 1000L) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            val tv_djs = findViewById<TextView>(R.id.tv_djs)
            tv_djs.visibility = View.VISIBLE
            val mImageView = findViewById<ImageView>(R.id.mImageView)
            mImageView.visibility = View.VISIBLE
            //设置倒计时
            // Adding 1 rounds up. For example, 2999 ms gives 2 + 1 = "3s" and 999 ms gives "1s",
            // so the label reads 3s, 2s, 1s instead of 2s, 1s, 0s.
            tv_djs.text = ((millisUntilFinished / 1000).toInt() + 1).toString() + "s"
        }

        // Reached only if the timer was not cancelled first, so a destroyed activity does not
        // launch the web view from here.
        override fun onFinish() {
            gotoWebView(htmlUrls!!)
        }
    }

    /**
     * Implements d_2 by passing each result string to DebugLog.logDebug; priority is ignored.
     */
    object LogCallback : d_2 {
        override fun a(priority: Int, result: String?) {
            DebugLog.logDebug(result)
        }
    }

    /**
     * Both outcomes call startInit, so startup continues whether or not READ_PHONE_STATE is
     * granted.
     */
    @SuppressLint("WrongConstant")
    private fun requestPermissions() {
        PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        startInit()
                    }

                    override fun onDenied() {
                        startInit()
                    }
                })
                .request()
    }


    /**
     * Opens WebViewActivity with no transition animation and finishes the splash, so going back
     * from the web view does not return here.
     */
    private fun gotoWebView(url: String) {
        WebViewActivity.start(this, url)
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * Cancelling here stops pending onTick and onFinish calls, so the timer cannot touch views or
     * navigate after destruction.
     */
    override fun onDestroy() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer = null
        super.onDestroy()
    }

    override fun onResume() {
        // Coming back after the activity was stopped (for example after leaving for an ad) skips
        // the rest of the splash once the guide address is known; before that the splash stays.
        if (stopped) {
            htmlUrls?.let { gotoWebView(it) }
        }
        super.onResume()
    }

    /**
     * Marks the stop after the base handling; onResume reads this flag.
     */
    override fun onStop() {
        super.onStop()
        stopped = true
    }

    /**
     * setCancelable(false) means back and outside taps cannot dismiss the dialog, so it is left
     * only through the two buttons. The window is then widened to MATCH_PARENT, less the decor
     * padding on each side, and its height wraps the content.
     */
    private fun showPrivacyDialog(context: Context) {
        // The 30 dp from SizeUtils.dp2px is used as the left and right inset of the dialog's decor view.
        val padding = SizeUtils.dp2px(30F)
        val dialog = Dialog(context, R.style.DialogTheme)
        val inflate = View.inflate(context, R.layout.dialog_privacy_layout, null)
        dialog.setContentView(inflate)
        dialog.setCancelable(false)
        dialog.show()
        dialog.window?.run {
            decorView.setPadding(padding, 0, padding, 0)
            val attributes = this.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            this.attributes = attributes
        }
        val tvCancel = dialog.findViewById<TextView>(R.id.tv_cancel)
        tvCancel?.setOnClickListener(DismissClickListener(dialog, this, context, padding))
        val tvOk = dialog.findViewById<TextView>(R.id.tv_ok)
        tvOk?.setOnClickListener(AgreeClickListener(dialog, this, context, padding))
        // SpanUtils builds the text for tv_privacy. Each agreement and policy span opens its page
        // in WebViewActivity with false as the third argument. The empty updateDrawState overrides
        // ClickableSpan's default link colour and underline, so the theme colour set just before
        // the span stays visible.
        val spannableStringBuilder = SpanUtils.with(dialog.findViewById<TextView>(R.id.tv_privacy))
                .appendLine("欢迎来到减肥导师！")
                .append("我们依据最新的监管要求更新了减肥导师")
                .append("《用户协议》").setForegroundColor(ContextCompat.getColor(context, R.color.themeColor))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebViewActivity.start(context, "https://app.example/web/agreement/user.html", false)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                    }
                })
                .append("和")
                .append("《隐私政策》").setForegroundColor(ContextCompat.getColor(context, R.color.themeColor))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebViewActivity.start(context, "https://app.example/web/agreement/privacy.html", false)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                    }
                })
                .append("，特向你说明如下：")
                .appendLine()
                .appendLine()
        // Continues on the same builder; create() at the end builds the text and applies it to
        // tv_privacy.
        spannableStringBuilder
                .appendLine("1.为了帮助您简洁迅速的解决您的问题，请开启平台所需要的所需权限，您可以选择拒绝或取消授权；")
                .appendLine("2.您可以根据自己的实际情况选择适合自己的减肥导师，会更有效的解决问题。")
                .append("3.未经您同意，我们不会从第三方获取，共享或向其提供您的信息；您可以查询、更正、删除您的个人信息。减肥导师非常重视您的个人信息保护。关于个人信息的收集和使用的详细信息，您可以点击减肥导师")
                .append("《用户协议》").setForegroundColor(ContextCompat.getColor(context, R.color.themeColor))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebViewActivity.start(context, "https://app.example/web/agreement/user.html", false)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                    }
                })
                .append("和")
                .append("《隐私政策》").setForegroundColor(ContextCompat.getColor(context, R.color.themeColor))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebViewActivity.start(context, "https://app.example/web/agreement/privacy.html", false)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                    }
                })
                .append("进行了解。")
                .create()

    }

    /**
     * Declining dismisses the dialog and finishes the activity without storing consent, so the
     * dialog appears again on the next launch.
     */
    class DismissClickListener(private val dialog: Dialog, private val activity: SplashActivity, private val context: Context, private val padding: Int) : View.OnClickListener {

        override fun onClick(view: View?) {
            dialog?.dismiss()
            activity.finish()
        }
    }

    /**
     * Consent is stored before continuing, so later launches skip the dialog and enter initData's
     * version branch directly; this listener then takes the same Q-or-older branch itself.
     */
    class AgreeClickListener(private val dialog: Dialog, private val activity: SplashActivity, private val context: Context, private val padding: Int) : View.OnClickListener {

        override fun onClick(view: View?) {
            dialog?.dismiss()
            ConfigStore.setPrivacyAuthorized(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.startInit()
            } else {
                activity.requestPermissions()
            }
        }
    }

    /**
     * Leaves successful responses unused; the activation post only needs the request to be sent.
     */
    class SimpleResponseCallback : ApiCallback<SimpleResponse>() {
        override fun onSuccess(response: Response<SimpleResponse>?) {
        }
    }

}
