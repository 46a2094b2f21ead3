/*
 * Runs a one-key phone login flow and its fallbacks: login with a phone number in LoginActivity,
 * or QQ and WeChat login. start opens the SDK page with two listeners and a platform handler. That
 * handler routes the choice to LoginActivity or platformLogin. A result code of 1000 passes the
 * result to login, which posts a token to "flashLogin", while platform logins post an openid to
 * "wxLogin". Both success callbacks save the LoginModel and then post an ObjMessage with tag 1 and
 * the user id. Every request carries the shared tag, so a 1011 result cancels whichever one is
 * pending.
 */
package com.tools.slimming.utils

import android.app.Activity
import com.example.shanyanlib.PlatForm
import com.tools.slimming.App
import com.tools.slimming.http.HttpHelper
import com.tools.slimming.model.LoginModel
import com.tools.slimming.model.LzyResponse
import com.tools.slimming.model.ObjMessage
import com.tools.slimming.ui.activity.LoginActivity
import com.umeng.socialize.bean.SHARE_MEDIA
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import e.e.a.h.g_2
import e.e.a.h.h_2
import com.lzy.okgo.model.Response
import app.api.callback.ApiCallback
import app.util.DebugLog
import app.util.EventBusHelper
import app.util.LoginStore
import app.umeng.UmengHelper
import app.login.OneKeyLoginSdk
import org.json.JSONObject

object LoginHelper {

    /**
     * Request tag passed with both the flashLogin and wxLogin POSTs, so HttpHelper.cancelTag(tag)
     * reaches either one.
     */
    const val tag = "oneKeyLogin"

    /**
     * 闪验登录
     */
    fun start(context: Activity, block: () -> Unit) {
        // The trailing lambda hides loading and closes the page before routing, so LoginActivity
        // or the third-party screen opens without it on top; any other platform value does nothing
        // beyond closing.
        OneKeyLoginSdk.openLoginPage(
            App.getAppContext(),
            false,
            "https://app.example/web/agreement/user.html",
            "https://app.example/web/agreement/privacy.html",
            AuthPageListener(block),
            OneKeyLoginResultListener
        ) { source ->
            OneKeyLoginSdk.setLoadingVisible(false)
            OneKeyLoginSdk.finishAuthPage()
            when (source) {
                PlatForm.PHONE -> {
                    ActivityUtils.startActivity(LoginActivity::class.java)
                }
                PlatForm.QQ -> {
                    platformLogin(context, SHARE_MEDIA.QQ)
                }
                PlatForm.WX -> {
                    platformLogin(context, SHARE_MEDIA.WEIXIN)
                }
                else -> Unit
            }
        }
    }

    /**
     * 授权页回调，未成功时打开登录页
     */
    private class AuthPageListener(private val block: () -> Unit) : h_2 {
        /**
         * Logs the result, opens LoginActivity for any code other than 1000, then runs the
         * caller's block in every case, success included.
         */
        override fun a(code: Int, result: String?) {
            DebugLog.logDebug(result)
            if (code != 1000) {
                ActivityUtils.startActivity(LoginActivity::class.java)
            }
            block()
        }
    }

    /**
     * 一键登录结果
     */
    private object OneKeyLoginResultListener : g_2 {
        /**
         * Code 1000 hands the result string to login; 1011 only cancels pending tagged requests
         * and leaves loading as is; any other code shows a failure toast and hides loading.
         */
        override fun a(code: Int, result: String) {
            DebugLog.logDebug(result)
            when (code) {
                1000 -> {
                    login(result)
                }
                1011 -> HttpHelper.cancelTag(tag)
                else -> {
                    ToastUtils.showShort("一键登录失败")
                    OneKeyLoginSdk.setLoadingVisible(false)
                }
            }
        }
    }

    /**
     * 第三方登录
     */
    private fun platformLogin(context: Activity, platform: SHARE_MEDIA) {
        UmengHelper.platformLogin(
            context, platform, { media, info ->
                if (info != null) {
                    // If info has no openid, no request is sent and no click event is recorded.
                    info["openid"]?.let {
                        HttpHelper.sendPost(
                            "wxLogin", PlatformLoginCallback(context, media), tag,
                            HttpHelper.getDeviceParams().apply {
                                put("open_id", it)
                                // Both platforms share the "wxLogin" endpoint and differ only by
                                // source: WEIXIN sends 1, QQ sends 2, and any other media sends 0.
                                put(
                                    "source", when (media) {
                                        SHARE_MEDIA.WEIXIN -> 1
                                        SHARE_MEDIA.QQ -> 2
                                        else -> 0
                                    }
                                )
                            })
                        HttpHelper.action(
                            event_type = when (media) {
                                SHARE_MEDIA.WEIXIN -> "login_wechat_click_event"
                                SHARE_MEDIA.QQ -> "login_qq_click_event"
                                else -> ""
                            }
                        )
                    }
                }
            }) { media, error ->
            when (media) {
                SHARE_MEDIA.WEIXIN -> {
                    // The toast shows only on an exact match with this message; other WeChat
                    // errors and all QQ errors are ignored.
                    if (
                        error?.message == "错误码：2008 错误信息：没有安装应用"
                    ) {
                        ToastUtils.showShort("没有安装应用")
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * 闪验登录
     */
    private fun login(value: String) {
        // Accepts a JSON object or a raw token. For example, {"token":"abc"} sends "abc", JSON
        // without a token field sends the whole string, and text that fails to parse is sent
        // unchanged.
        val newToken = try {
            JSONObject(value).optString("token", value)
        } catch (e: Exception) {
            value
        }
        HttpHelper.sendPost(
            "flashLogin",
            FlashLoginCallback(), tag, HttpHelper.getDeviceParams().apply {
                put("token", newToken)
            })
        HttpHelper.action(event_type = "login_fast_click_event")
    }

    /**
     * 闪验登录回调
     */
    private class FlashLoginCallback : ApiCallback<LzyResponse<LoginModel>>() {
        /**
         * Only hides loading, so the auth page stays open for another try.
         */
        override fun onError(response: Response<LzyResponse<LoginModel>>?) {
            super.onError(response)
            OneKeyLoginSdk.setLoadingVisible(false)
        }

        /**
         * Cleanup runs even when the body has no data: loading is hidden, the page is finished,
         * and the SDK is released last. The login is saved before the ObjMessage is posted.
         */
        override fun onSuccess(response: Response<LzyResponse<LoginModel>>?) {
            response?.body()?.data?.let {
                LoginStore.saveLogin(it)
                EventBusHelper.post(ObjMessage().apply {
                    tag = 1
                    data = it.user_id
                })
            }
            OneKeyLoginSdk.setLoadingVisible(false)
            OneKeyLoginSdk.finishAuthPage()
            OneKeyLoginSdk.release()
        }
    }

    /**
     * Unlike FlashLoginCallback, it passes the activity to ApiCallback and overrides only
     * onSuccess, so errors get the base handling. It does no SDK cleanup, because start's handler
     * already closed the page.
     */
    private class PlatformLoginCallback(
            activity: Activity,
            private val media: SHARE_MEDIA?
    ) :
        ApiCallback<LzyResponse<LoginModel>>(activity) {

        override fun onSuccess(response: Response<LzyResponse<LoginModel>>?) {
            response?.body()?.data?.let {
                LoginStore.saveLogin(it)
                EventBusHelper.post(ObjMessage().apply {
                    tag = 1
                    data = it.user_id
                })
            }
        }
    }
}
