/*
 * Drives LoginActivity, the auth page reached through a_2.e() and the web bridge against the test
 * backend. It checks toasts, the stored login, EventBus posts and the requests the backend
 * recorded. setUp starts the backend, initialises OkGo, wipes shared state with reset and
 * subscribes Posted; tearDown undoes these steps in reverse order. requestCode and smsLogin drive
 * the SMS path and block until the backend or the activity reacts. assertLoggedIn ties the stored
 * login both to the server and to the last posted event.
 */
package com.tools.slimming

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import app.bridge.AppBridge
import app.umeng.UmengHelper
import app.util.EventBusHelper
import app.util.LoginStore
import backend.BackendServer
import com.blankj.utilcode.util.SPUtils
import com.tools.slimming.TestSupport.latestToast
import com.tools.slimming.TestSupport.waitUntil
import com.tools.slimming.http.HttpHelper
import com.tools.slimming.model.ObjMessage
import com.tools.slimming.ui.activity.LoginActivity
import com.tools.slimming.ui.activity.WebViewActivity
import com.tools.slimming.widget.x5.X5WebView
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import e.e.a.a_2
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Collects the ObjMessages posted on the EventBus. */
class Posted {
    /**
     * Messages in arrival order; assertLoggedIn reads only the last one.
     */
    val all = mutableListOf<ObjMessage>()
    @Subscribe fun on(m: ObjMessage) { all += m }
}

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer
    private val posted = Posted()
    /**
     * Declared as a getter, so each use calls a_2.e() afresh.
     */
    private val sdk get() = a_2.e()
    /**
     * Eleven digits; job1 drops one digit to trigger the wrong-number toast.
     */
    private val mobile = "13812345678"

    /** The stores, the one-key answer, the events and WeChat/QQ authorisations outlive a test. */
    private fun reset() {
        SPUtils.getInstance("login").clear()
        SPUtils.getInstance("config").clear()
        a_2.answerNextWith(null)
        MobclickAgent.clearEvents()
        // The activity is built but never created; it serves only as the Activity argument for
        // platformLogout.
        val any = Robolectric.buildActivity(Activity::class.java).get()
        listOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ).forEach { UmengHelper.platformLogout(any, it) }
    }

    @Before
    fun setUp() {
        server = TestSupport.startBackend()
        HttpHelper.initOkGo(app)
        reset()
        EventBusHelper.register(posted)
    }

    @After
    fun tearDown() {
        EventBusHelper.unregister(posted)
        reset()
        server.stop()
    }

    private fun open() = Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java)).setup().get()

    private fun requestCode(a: LoginActivity): String {
        a.et_phone.setText(mobile)
        a.tv_code.performClick()
        // Polls until the backend has issued a code for this number; the code is read from the
        // backend, not from the screen.
        waitUntil { server.smsCode(mobile) != null }
        return server.smsCode(mobile)
    }

    private fun smsLogin(a: LoginActivity, code: String) {
        a.et_code.setText(code)
        a.tv_login.performClick()
        // A finishing activity is the signal here that the login went through.
        waitUntil { a.isFinishing }
    }

    /** The stored login is valid on the server and was posted as ObjMessage tag 1; returns its user id. */
    private fun assertLoggedIn(): Int {
        val id = LoginStore.getUserId()
        // Checks the stored token against the backend, not merely that one was stored.
        assertTrue(id > 0 && server.isTokenValid(LoginStore.getToken()))
        assertEquals(1, posted.all.last().tag)
        assertEquals(id, posted.all.last().data)
        return id
    }

    @Test
    fun job1_getCode() {
        val a = open()
        a.tv_code.performClick()
        assertEquals("请输入手机号码", latestToast())
        a.et_phone.setText("1381234567")
        a.tv_code.performClick()
        assertEquals("请输入正确的手机号码", latestToast())
        // Neither invalid number reached the backend.
        assertTrue(server.requests("loginSms").isEmpty())
        requestCode(a)
        assertFalse(a.tv_code.isEnabled)
        // The countdown starts at 60s and ticks on main-looper time: idling 1 s shows 59s, and 59
        // more seconds restore the label.
        assertEquals("60s", a.tv_code.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("59s", a.tv_code.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertEquals("获取验证码", a.tv_code.text.toString())
        server.failAll(true)
        a.tv_code.performClick()
        // With the backend failing, the button is disabled while the request runs and comes back
        // enabled with its label after the failure; the two recorded requests are this failure
        // plus the earlier success.
        assertFalse(a.tv_code.isEnabled)
        waitUntil { a.tv_code.isEnabled }
        assertEquals("获取验证码", a.tv_code.text.toString())
        assertEquals(2, server.requests("loginSms").size)
    }

    @Test
    fun job2_smsLogin() {
        val a = open()
        val code = requestCode(a)
        // A blank code keeps the button disabled, yet a click still produces the empty-code toast.
        a.et_code.setText(" ")
        assertFalse(a.tv_login.isEnabled)
        a.tv_login.performClick()
        assertEquals("请输入验证码", latestToast())
        // Picks a code that differs from the real one in either case.
        a.et_code.setText(if (code == "000000") "111111" else "000000")
        assertTrue(a.tv_login.isEnabled)
        a.tv_login.performClick()
        waitUntil { latestToast() == "验证码错误" }
        // A rejected code keeps the screen open and stores no login.
        assertFalse(a.isFinishing)
        assertFalse(LoginStore.isLoggedIn())
        smsLogin(a, code)
        assertEquals(mobile, server.requests("login").last().param("mobile"))
        assertLoggedIn()
        // A successful login also records the login_click_event analytics event.
        assertTrue(MobclickAgent.getEvents().any { it.id == "login_click_event" })
    }

    @Test
    fun job3_phoneStartsWithLastLogin() {
        // With no earlier login, the number field starts empty.
        assertEquals("", open().et_phone.text.toString())
        val a = open()
        smsLogin(a, requestCode(a))
        val b = open()
        assertEquals(mobile, b.et_phone.text.toString())
        // The cursor is placed after the last of the 11 digits.
        assertEquals(mobile.length, b.et_phone.selectionEnd)
    }

    @Test
    fun job4_oneKey() {
        val a = open()
        // With no answer set through a_2, one-key login fails: a toast appears, the button stays
        // clickable and no loading overlay is shown.
        a.tv_oneKey_login.performClick()
        assertEquals("拉起授权页失败", latestToast())
        assertTrue(a.tv_oneKey_login.isClickable)
        assertEquals(View.GONE, a.findViewById<View>(R.id.request_layout).visibility)
        a_2.answerNextWith("tok-4")
        a.tv_oneKey_login.performClick()
        // isFinishing is already true straight after the click, before the auth page has closed.
        assertTrue(a.isFinishing)
        waitUntil { !sdk.isAuthPageOpen }
        // single() also proves the token was sent exactly once.
        assertEquals("tok-4", server.requests("flashLogin").single().param("token"))
        assertFalse(sdk.isLoadingVisible)
        assertLoggedIn()
    }

    @Test
    fun job4_otherWaysOnTheAuthPage() {
        val a = open()
        // Code 1031 leaves the auth page open without its loading view, so the page's own buttons
        // can be used.
        a_2.answerNextWith(1031, "failed")
        a.tv_oneKey_login.performClick()
        assertEquals("一键登录失败", latestToast())
        assertTrue(sdk.isAuthPageOpen && !sdk.isLoadingVisible)
        // The page's custom view holds buttons found by the app's own ids.
        val page = sdk.portraitConfig.customView
        page.findViewById<View>(R.id.iv_wx).performClick()
        assertEquals("没有安装应用", latestToast())
        page.findViewById<View>(R.id.login_phone).performClick()
        assertFalse(sdk.isAuthPageOpen)
        // Choosing phone login closes the auth page and starts LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun job5_weChatAndQq() {
        val a = open()
        a.iv_wx.performClick()
        assertEquals("没有安装应用", latestToast())
        val toasts = ShadowToast.shownToastCount()
        a.iv_qq.performClick()
        // An unchanged toast count shows that iv_qq, unlike iv_wx, shows no toast when its app is
        // missing.
        assertEquals(toasts, ShadowToast.shownToastCount())
        for (p in listOf("com.tencent.mm", "com.tencent.mobileqq"))
            // Registering both package names makes the two apps count as installed.
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = p })
        a.iv_wx.performClick()
        // completeAuth is given the openid to finish the pending authorisation; it returns true
        // here and the login follows.
        assertTrue(UMShareAPI.completeAuth(mapOf("openid" to "wx-5")))
        waitUntil { a.isFinishing }
        val wx = assertLoggedIn()
        val b = open()
        b.iv_qq.performClick()
        assertTrue(UMShareAPI.completeAuth(mapOf("openid" to "qq-5")))
        waitUntil { b.isFinishing }
        assertNotEquals(wx, assertLoggedIn())
        // Both logins go to wxLogin and are told apart by source: 1 for iv_wx and 2 for iv_qq,
        // each with its own open_id.
        assertEquals(listOf("wx-5 1", "qq-5 2"), server.requests("wxLogin").map { it.param("open_id") + " " + it.param("source") })
    }

    @Test
    fun job6_agreementLinks() {
        val a = open()
        val text = a.tv_privacy.text as Spanned
        // Sorting by span start puts the links in text order; each click's intent is popped so
        // that the next one is read fresh.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }.map {
            it.onClick(a.tv_privacy)
            val i = shadowOf(app).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, i.component!!.className)
            // The default is true, so false here means the activity set is_back to false.
            assertFalse(i.getBooleanExtra("is_back", true))
            text.substring(text.getSpanStart(it), text.getSpanEnd(it)) + i.getStringExtra(WebViewActivity.HTML_URL_EXTRA)
        }
        assertEquals(listOf("《用户协议》https://app.example/web/agreement/user.html",
            "《隐私政策》https://app.example/web/agreement/privacy.html"), links)
    }

    @Test
    fun job7_loginHelperFromWebView() {
        val web = Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java)
            .putExtra(WebViewActivity.HTML_URL_EXTRA, server.guideUrl())).setup().get()
        // The bridge is the object registered under the name android on the inner WebView.
        val bridge = shadowOf(web.findViewById<X5WebView>(R.id.web).view as WebView).getJavascriptInterface("android") as AppBridge
        val loading = web.findViewById<View>(R.id.request_layout)
        // With no answer set, login opens LoginActivity and the loading overlay stays hidden.
        bridge.login()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(View.GONE, loading.visibility)
        // 1000 sends flashLogin, then 1011 (page closed) cancels it before its answer is delivered
        a_2.answerNextWith("tok-7")
        bridge.login()
        a_2.answerNextWith(1011, "closed")
        bridge.login()
        // Allows half a second of wall time for any late answer; no login may be stored after the
        // cancelled attempt.
        val settle = System.currentTimeMillis() + 500
        waitUntil { System.currentTimeMillis() > settle }
        assertFalse(LoginStore.isLoggedIn())
        a_2.answerNextWith("tok-8")
        bridge.login()
        // After tok-8 the flow completes without starting LoginActivity, and the overlay ends
        // hidden.
        waitUntil { sdk.isReleased }
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("tok-8", server.requests("flashLogin").last().param("token"))
        assertFalse(sdk.isAuthPageOpen)
        assertLoggedIn()
        assertEquals(View.GONE, loading.visibility)
    }
}
