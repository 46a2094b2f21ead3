/*
 * Runs a login screen with four sign-in routes: SMS code, WeChat or QQ through UmengHelper, and a
 * one-key login SDK whose returned token is exchanged with the server. Every route ends the same
 * way when the server returns a LoginModel: it is saved through LoginStore, an ObjMessage with tag
 * 1 and the user id is posted on the event bus, and the screen or SDK page closes. All clicks go
 * through one onClick. One text watcher on both fields enables the login button only while both
 * are non-blank. A 60-second CountDownTimer, started by getCode and cancelled in onDestroy,
 * throttles code requests.
 */
package com.tools.slimming.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.shanyanlib.PlatForm
import com.lzy.okgo.request.base.Request
import com.tools.slimming.App
import com.tools.slimming.R
import com.tools.slimming.http.HttpHelper
import com.tools.slimming.model.LoginModel
import com.tools.slimming.model.LzyResponse
import com.tools.slimming.model.ObjMessage
import com.tools.slimming.model.SimpleResponse
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_login.*

import app.api.callback.ApiCallback
import app.umeng.UmengHelper
import app.util.ConfigStore
import app.util.DebugLog
import app.util.EventBusHelper
import app.util.LoginStore

import com.tools.slimming.util.StatusBarUtils
import e.e.a.h.g_2
import e.e.a.h.h_2
import app.login.OneKeyLoginSdk
import com.lzy.okgo.model.Response

import org.json.JSONObject

class LoginActivity : BaseActivity<Unit>(), TextWatcher, View.OnClickListener{

    /**
     * The timer ticks once per second and is reused, so start() restarts the same countdown. It is
     * set to null in onDestroy, which is why every use is null-safe.
     */
    private var countDownTimer: CountDownTimer? = object : CountDownTimer(60000, 1000) {
        // Restores the label and re-enables the button. onError also calls it directly to reset
        // the button without waiting for the countdown to end.
        override fun onFinish() {
            tv_code?.isEnabled = true
            tv_code?.text = "获取验证码"
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 42,300 ms remaining shows "42s".
            tv_code?.text = "${(millisUntilFinished / 1000).toInt()}s"
        }
    }

    /**
     * Validates the phone number, then requests an SMS code. The button is disabled and the
     * countdown started only in onStart, so a failed validation leaves both untouched.
     */
    private fun getCode() {
        var phoneNum = ""
        // verifyPhoneNum returns true when the input is rejected, and fills phoneNum through the
        // lambda only when it passes.
        if (verifyPhoneNum { phoneNum = it })
            return

        val callback: ApiCallback<SimpleResponse?> = object : ApiCallback<SimpleResponse?>(this) {

            // Success does nothing, so the countdown keeps the button locked until it ends.
            override fun onSuccess(response: Response<SimpleResponse?>?) {

            }

            override fun onStart(request: Request<SimpleResponse?, out Request<*, *>>?) {
                super.onStart(request)
                tv_code?.isEnabled = false
                countDownTimer?.start()
            }

            override fun onError(response: Response<SimpleResponse?>?) {
                super.onError(response)
                tv_code?.isEnabled = true
                countDownTimer?.cancel()
                // cancel() does not trigger onFinish, so onFinish is called by hand to restore the
                // label at once.
                countDownTimer?.onFinish()
            }

        }
        HttpHelper.sendGet("loginSms", callback, tag, HttpHelper.getHttpParams()
                  .apply { put("mobile", phoneNum) })
    }

    /**
     * Checks the phone number before the code, so a missing number is reported first. The
     * analytics action is sent right after the post is dispatched, whatever its outcome.
     */
    private fun login() {

        var phoneNum = ""
        if (verifyPhoneNum { phoneNum = it })
            return

        var code = ""
        if (verifyCode { code = it })
            return

        val callback: ApiCallback<LzyResponse<LoginModel?>?> = object : ApiCallback<LzyResponse<LoginModel?>?>(this) {

            override fun onSuccess(response: Response<LzyResponse<LoginModel?>?>?) {
                response?.body()?.data?.let {
                    LoginStore.saveLogin(it)
                    EventBusHelper.post(ObjMessage().apply {
                        tag = 1
                        data = it.user_id
                    })
                }
                // finish() runs even when the body or its data is null, so the screen closes
                // without saving a login.
                finish()
            }
        }
        HttpHelper.sendPost("login", callback, tag, HttpHelper.getDeviceParams()
                .apply {
                    put("mobile", phoneNum)
                    put("code", code)
                })
        HttpHelper.action(event_type = "login_click_event")
    }

    /**
     * Returns true after showing a toast when the input is rejected, and false after handing the
     * trimmed number to block. Emptiness is checked before the exact-mobile regex, so a blank
     * field gets its own message.
     */
    private fun verifyPhoneNum(block: (String) -> Unit): Boolean {
        val phoneNum = et_phone?.text?.trim()
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShort("请输入手机号码")
            return true
        }

        if (!RegexUtils.isMobileExact(phoneNum)) {
            ToastUtils.showShort("请输入正确的手机号码")
            return true
        }
        block(phoneNum.toString())
        return false
    }

    /**
     * Only emptiness is checked, so any non-blank trimmed text passes as a code.
     */
    private fun verifyCode(block: (String) -> Unit): Boolean {
        val code = et_code?.text?.trim()
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入验证码")
            return true
        }
        block(code.toString())
        return false
    }

    override fun useLoadingLayout(): Boolean = false

    /**
     * The screen loads nothing through the base class's request path, so sendRequest and setData
     * are empty.
     */
    override fun sendRequest(tag: String, success: (Unit?) -> Unit, error: () -> Unit) {}

    override fun setData(data: Unit) {

    }

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(App.getAppContext(), android.R.color.transparent))
    }

    override fun childLayoutResID(): Int? = R.layout.activity_login

    /**
     * Both watchers are registered before setText, so filling in the stored phone number triggers
     * afterTextChanged and sets the button state at once. The caret is then moved to the end of
     * the text.
     */
    override fun initData() {
        tv_code?.setOnClickListener(this)
        tv_login?.setOnClickListener(this)
        tv_oneKey_login?.setOnClickListener(this)
        et_code?.addTextChangedListener(this)
        val phoneNumber = ConfigStore.getPhoneNumber()
        findViewById<EditText>(R.id.et_phone)?.apply {
            addTextChangedListener(this@LoginActivity)
            setText(phoneNumber)
            setSelection(phoneNumber.length)
        }
        iv_wx?.setOnClickListener(this)
        iv_qq?.setOnClickListener(this)
        initPrivacyText(this)
        HttpHelper.action(event_type = "login_page_show")
    }

    override fun afterTextChanged(s: Editable?) {

        val phoneNum = et_phone?.text?.trim()
        val code = et_code?.text?.trim()
        // With a stored number but an empty code field, this yields false and the button stays
        // disabled.
        tv_login?.isEnabled = phoneNum.isNullOrEmpty().not() && code.isNullOrEmpty().not()

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to UMShareAPI after the base handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_code -> getCode()
            R.id.tv_login -> login()
            R.id.tv_oneKey_login -> oneKeyLogin()
            R.id.iv_wx -> platformLogin(SHARE_MEDIA.WEIXIN)
            R.id.iv_qq -> platformLogin(SHARE_MEDIA.QQ)
        }
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    /**
     * Undoes what oneKeyLogin sets before opening the SDK page, that is the disabled button and
     * the loading overlay, every time the activity stops.
     */
    override fun onStop() {
        tv_oneKey_login?.isClickable = true
        hideLoadingLayout()
        super.onStop()
    }

    /**
     * The success lambda goes on only if the returned map has an "openid". It uses the shareMedia
     * handed back, not media, to choose the source (1 for WeChat, 2 for QQ, otherwise 0) and the
     * event name. On failure, only a WeChat error whose message matches the exact string gets a
     * toast; every other error passes silently.
     */
    private fun platformLogin(media: SHARE_MEDIA) {
        UmengHelper.platformLogin(this, media, { shareMedia, map ->
            map?.get("openid")?.let { openId ->
                val callback: ApiCallback<LzyResponse<LoginModel?>?> = object : ApiCallback<LzyResponse<LoginModel?>?>(this) {

                    override fun onSuccess(response: Response<LzyResponse<LoginModel?>?>?) {

                        response?.body()?.data?.let {
                            LoginStore.saveLogin(it)
                            EventBusHelper.post(ObjMessage().apply {
                                tag = 1
                                data = it.user_id
                            })
                        }
                        finish()
                    }
                }
                HttpHelper.sendPost("wxLogin", callback, tag, HttpHelper.getDeviceParams()
                        .apply {
                            put("open_id", openId)
                            put("source", when(shareMedia){
                                SHARE_MEDIA.WEIXIN -> 1
                                SHARE_MEDIA.QQ -> 2
                                else -> 0
                            })
                        })
                val eventId = when(shareMedia){
                    SHARE_MEDIA.WEIXIN ->  "login_wechat_click_event"
                    SHARE_MEDIA.QQ -> "login_qq_click_event"
                    else -> ""
                }
                // For a platform other than WeChat or QQ, the event type sent is an empty string.
                HttpHelper.action(event_type = eventId)
            }
        }, { shareMedia, e ->
            when(shareMedia){
                SHARE_MEDIA.WEIXIN ->  {
                    if("错误码：2008 错误信息：没有安装应用" == e?.message) ToastUtils.showShort("没有安装应用")
                }
            }
        })
    }

    /**
     * Disables the button and shows a transparent loading overlay, then opens the SDK page with
     * three callbacks. The first gets a code and message and resets both the button and the
     * overlay. The second routes its code. The third handles a switch to another login route.
     */
    private fun oneKeyLogin() {

        findViewById<TextView>(R.id.tv_oneKey_login)?.isClickable = false
        showLoadingLayout(android.R.color.transparent)
        OneKeyLoginSdk.openLoginPage(
                App.getAppContext(), false, "https://app.example/web/agreement/user.html", "https://app.example/web/agreement/privacy.html",
                object : h_2 {
                    override fun a(code: Int, msg: String) {
                        DebugLog.logDebug(msg)
                        // On 1000 this activity finishes while the SDK page stays open. Any other
                        // code only shows a toast.
                        if (code == 1000) {
                            finish()
                        } else {
                            ToastUtils.showShort("拉起授权页失败")
                        }
                        findViewById<TextView>(R.id.tv_oneKey_login)?.isClickable = true
                        hideLoadingLayout()
                    }
                },
                object : g_2 {
                    override fun a(code: Int, msg: String) {
                        DebugLog.logDebug(msg)
                        when (code) {
                            // On 1000 the message itself is passed on as the token source.
                            1000 -> loginWithToken(msg)
                            // Cancels every request sent under this activity's tag, including an
                            // in-flight flashLogin.
                            1011 -> HttpHelper.cancelTag(tag)
                            else -> {
                                ToastUtils.showShort("一键登录失败")
                                OneKeyLoginSdk.setLoadingVisible(false)
                            }
                        }
                    }
                },
                { source ->
                    OneKeyLoginSdk.setLoadingVisible(false)
                    OneKeyLoginSdk.finishAuthPage()
                    when (source) {
                        // The SDK page is closed first. PHONE then starts a fresh LoginActivity,
                        // and WX or QQ runs the matching platform login.
                        PlatForm.PHONE -> ActivityUtils.startActivity(LoginActivity::class.java)
                        PlatForm.WX -> platformLogin(SHARE_MEDIA.WEIXIN)
                        PlatForm.QQ -> platformLogin(SHARE_MEDIA.QQ)
                        else -> {

                        }
                    }
                }
        )
    }

    /**
     * A nested, not inner, class built without an activity argument, unlike the other callbacks
     * here. On success it saves and posts like the other routes, then hides the SDK loading and
     * closes the SDK page. On error it only hides the loading, so the SDK page stays open.
     */
    class LoginFlashCallback : ApiCallback<LzyResponse<LoginModel?>?>() {

        override fun onError(response: Response<LzyResponse<LoginModel?>?>?) {
            super.onError(response)
            OneKeyLoginSdk.setLoadingVisible(false)
        }

        override fun onSuccess(response: Response<LzyResponse<LoginModel?>?>?) {

            response?.body()?.data?.let {
                LoginStore.saveLogin(it)
                EventBusHelper.post(ObjMessage().apply {
                    tag = 1
                    data = it.user_id
                })
            }
            OneKeyLoginSdk.setLoadingVisible(false)
            OneKeyLoginSdk.finishAuthPage()
        }
    }


    /**
     * The message may be JSON carrying a "token" field or the raw token itself. For
     * {"token":"abc"} the token is "abc". If the JSON has no "token" key, optString falls back to
     * the whole message. For a plain "abc" the parse throws and "abc" is kept.
     */
    private fun loginWithToken(token: String) {
        var containerToken: String = token
        try {
            containerToken = JSONObject(token).optString("token", token)
        } catch (e: Exception) {
            // not JSON: the raw value is used as the token
        }
        HttpHelper.sendPost("flashLogin", LoginFlashCallback(), tag, HttpHelper.getDeviceParams()
                .apply { put("token", containerToken) })
        HttpHelper.action(event_type = "login_fast_click_event")
    }

    private fun initPrivacyText(context: Context) {

        // Each setForegroundColor and setClickSpan call applies to the segment appended just
        // before it, so only the two bracketed titles are colored and clickable.
        SpanUtils.with(tv_privacy)
                .append("登录注册代表同意")
                .append("《用户协议》")
                .setForegroundColor(ContextCompat.getColor(context, R.color.themeColor))
                .setClickSpan(UserAgreementSpan(context))
                .append("及")
                .append("《隐私政策》")
                .setForegroundColor(ContextCompat.getColor(context, R.color.themeColor))
                .setClickSpan(PrivacyPolicySpan(context))
                .create()
    }

    /**
     * Opens the user agreement in WebViewActivity, using the Context captured when the text was
     * built.
     */
    class UserAgreementSpan(val context: Context) : ClickableSpan() {

        override fun onClick(widget: View) {
            WebViewActivity.start(context, "https://app.example/web/agreement/user.html", false)
        }

        /**
         * Leaving out super skips ClickableSpan's default link styling, so the segment keeps the
         * foreground color set by SpanUtils.
         */
        override fun updateDrawState(ds: TextPaint) {
            // 去下划线
        }
    }

    /**
     * Does the same for the privacy policy page: it opens that page and skips the default link
     * styling.
     */
    class PrivacyPolicySpan(val context: Context) : ClickableSpan() {

        override fun onClick(widget: View) {
            WebViewActivity.start(context, "https://app.example/web/agreement/privacy.html", false)
        }

        override fun updateDrawState(ds: TextPaint) {
            // 去下划线
        }
    }
}
