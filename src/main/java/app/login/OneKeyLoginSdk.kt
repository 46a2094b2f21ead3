/*
 * Entry point for the one-key login flow. Each method forwards to the instance returned by
 * e.e.a.a_2.e(), which is fetched again on every call and never stored here.
 */
package app.login

import android.content.Context
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.example.shanyanlib.PlatForm
import e.e.a.h.a_2
import e.e.a.h.d_2
import e.e.a.h.e_2
import e.e.a.h.g_2
import e.e.a.h.h_2

object OneKeyLoginSdk {

    const val APP_ID = "YOUR_APP_ID"

    private fun getSdk() = e.e.a.a_2.e()

    fun init(context: Context, initListener: e_2) {
        getSdk().a(context, APP_ID, initListener)
    }

    fun finishAuthPage() {
        getSdk().c()
    }

    fun setAuthListener(listener: d_2) {
        getSdk().a(listener)
    }

    fun setLogEnabled(isDebug: Boolean) {
        getSdk().d(isDebug)
    }

    fun openLoginPage(
        context: Context,
        isAutoFinish: Boolean,
        agreement_user_html: String,
        agreement_privacy_html: String,
        openLoginAuthListener: h_2,
        oneKeyLoginListener: g_2,
        platformLogin: (PlatForm) -> Unit
    ) {
        // The UI configuration is handed over before the call that takes the listeners. That way
        // the agreement links and platform callbacks are given to the SDK first, and only the
        // first configuration slot is filled here.
        getSdk().a(LoginUiConfigBuilder.getPortraitUiConfig(
            context,
            agreement_user_html,
            agreement_privacy_html,
            platformLogin
        ), null)
        getSdk().a(isAutoFinish, openLoginAuthListener, oneKeyLoginListener)
    }

    fun preLogin() {
        getSdk().a()
    }

    fun setPreLoginListener(listener: a_2) {
        getSdk().a(listener)
    }

    fun setDebug(isDebug: Boolean) {
        getSdk().a(isDebug)
    }

    /**
     * Either configuration may be null; both are passed through unchanged.
     */
    fun setCustomViews(customViewA: ShanYanUIConfig?, customViewB: ShanYanUIConfig?) {
        getSdk().a(customViewA, customViewB)
    }

    fun setLoadingVisible(visible: Boolean) {
        getSdk().setLoadingVisibility(visible)
    }

    fun release() {
        getSdk().release()
    }

}
