package com.tools.slimming

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.util.ConfigStore
import backend.BackendServer
import com.tools.slimming.ui.activity.SplashActivity
import com.tools.slimming.ui.activity.WebViewActivity
import com.umeng.analytics.MobclickAgent
import java.net.URLEncoder
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Launches SplashActivity against a fresh backend with cleared stores and analytics events. It
 * covers the privacy dialog, what agreeing or declining triggers, the guide page that follows and
 * the backend's sign check. Tests that skip the dialog store consent with ConfigStore before
 * launching. guideOpened consumes the next started activity from the application, so it can check
 * each splash only once.
 */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = TestSupport.startBackend()
        // Without this, consent stored by an earlier test would hide the dialog.
        TestSupport.clearStores()
        MobclickAgent.clearEvents()
    }

    @After
    fun tearDown() = server.stop()

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * Always clicks in the most recently created dialog.
     */
    private fun click(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).performClick()

    /** Waits until the splash has opened the guide page and finished; returns the started URL. */
    private fun guideOpened(splash: SplashActivity): String? {
        TestSupport.waitUntil { splash.isFinishing }
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component?.className)
        return next.getStringExtra(WebViewActivity.HTML_URL_EXTRA)
    }

    @Test
    fun firstLaunchShowsPrivacyDialog() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val privacy = dialog.findViewById<TextView>(R.id.tv_privacy).text.toString()
        // Only the first line of the privacy text is checked.
        assertEquals("欢迎来到减肥导师！", privacy.lines().first())
        assertEquals("不同意", dialog.findViewById<TextView>(R.id.tv_cancel).text)
        assertEquals("同意", dialog.findViewById<TextView>(R.id.tv_ok).text)
    }

    @Test
    fun cancelClosesSplashAndSendsNothing() {
        val splash = launch()
        click(R.id.tv_cancel)
        TestSupport.waitUntil { splash.isFinishing }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(ConfigStore.isPrivacyAuthorized())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // Declining sends no request at all, not even the users call.
        assertTrue(server.requests().isEmpty())
    }

    @Test
    fun agreeActivatesReportsAndOpensGuide() {
        val splash = launch()
        click(R.id.tv_ok)
        // The click stores consent before returning.
        assertTrue(ConfigStore.isPrivacyAuthorized())
        assertEquals(server.guideUrl(), guideOpened(splash))
        TestSupport.waitUntil { server.activations().size == 1 && server.actions().size == 1 }
        val device = server.activations()[0]
        assertEquals("android", device["os"])
        // Only the presence of these keys is checked, not their values.
        assertTrue(device.keys.containsAll(listOf("idfa", "imei1", "imei2", "oaid", "android_id", "channel_id", "device_id")))
        assertEquals("start_app_activate", server.actions()[0]["event_type"])
        // The same activation is also recorded as one local analytics event.
        assertEquals(listOf("start_app_activate"), MobclickAgent.getEvents().map { it.id })
        assertEquals("GET", server.requests("users").single().method)
    }

    @Test
    fun nextLaunchSkipsDialog() {
        val first = launch()
        click(R.id.tv_ok)
        guideOpened(first)
        val second = launch()
        // The shown-dialog count is still one, so the second launch showed no dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals(server.guideUrl(), guideOpened(second))
        // One users request per launch.
        assertEquals(2, server.requests("users").size)
    }

    @Test
    fun failingBackendShowsErrorLayoutAndRetries() {
        ConfigStore.setPrivacyAuthorized(true)
        server.failAll(true)
        val splash = launch()
        val error = splash.findViewById<View>(R.id.request_error_layout)
        // The splash waits on the error layout instead of finishing; tapping the layout retries
        // against the backend, which works again by then.
        TestSupport.waitUntil { error.isShown }
        assertFalse(splash.isFinishing)
        server.failAll(false)
        error.performClick()
        assertEquals(server.guideUrl(), guideOpened(splash))
    }

    @Test
    fun emptyGuideUrlShowsServerErrorAndStays() {
        ConfigStore.setPrivacyAuthorized(true)
        server.setGuideUrl("")
        val splash = launch()
        TestSupport.waitUntil { TestSupport.latestToast() == "服务器错误" }
        assertFalse(splash.isFinishing)
        // An empty guide URL is treated as a server error, and no activity is started from the
        // splash.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun agreementLinksOpenWebViewWithoutBack() {
        val ctl = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = ctl.get()
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_privacy).text as Spanned
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        // Each span is clicked in getSpans order; the four results show that each link appears
        // twice in the text.
        val opened = spans.map { span ->
            span.onClick(splash.window.decorView)
            val next = shadowOf(splash).nextStartedActivity
            assertFalse(next.getBooleanExtra("is_back", true))
            next.getStringExtra(WebViewActivity.HTML_URL_EXTRA)
        }
        val user = "https://app.example/web/agreement/user.html"
        val privacy = "https://app.example/web/agreement/privacy.html"
        assertEquals(listOf(user, privacy, user, privacy), opened)
        // Going to the background and back keeps both the splash and its dialog.
        ctl.pause().stop().restart().resume()
        assertFalse(splash.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun backendChecksTheSign() {
        ConfigStore.setPrivacyAuthorized(true)
        guideOpened(launch())
        // Takes the first value of each recorded parameter, exactly as the app signed them.
        val signed = server.requests("users").single().params.mapValues { it.value[0] }
        fun get(p: Map<String, String>) = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "users?" +
                p.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }).build()).execute().code
        assertEquals(200, get(signed))
        // Replacing timestamp with another value, or dropping sign, makes the backend answer 403,
        // while the untouched set gets 200.
        assertEquals(403, get(signed + ("timestamp" to "1")))
        assertEquals(403, get(signed - "sign"))
    }
}
