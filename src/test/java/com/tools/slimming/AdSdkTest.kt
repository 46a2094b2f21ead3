/*
 * Robolectric tests of the ad SDK layer. They cover config building, one shared manager whose
 * listener bindings all answer no ad, playable-builder JSON parsing, the download-listener proxy,
 * SDK info fields, and the splash activity's loader. Each test gathers its results into a string
 * or list and compares them in one assertion.
 */
package com.tools.slimming

import ads.sdk.core.AdConfig
import ads.sdk.core.AdListenerBinder
import ads.sdk.core.AdSdkHolder
import ads.sdk.core.AdSdkInfo
import ads.sdk.core.AppDownloadListener
import ads.sdk.core.PlayableTools
import ads.sdk.core.SplashAd
import ads.sdk.core.SplashAdLoader
import ads.sdk.core.SplashAdSlot
import android.provider.Settings
import com.bytedance.sdk.openadsdk.core.widget.PlayableView
import com.tools.slimming.ui.activity.SplashActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdSdkTest {
    /**
     * Robolectric's application, used as the context for the holder and for writing secure
     * settings.
     */
    private val app = RuntimeEnvironment.getApplication()

    // The SDK's context holder and app id are static: point them at this test's app, clear after.
    @Before
    fun setUp() {
        AdSdkHolder.getManager(app)
    }

    @After
    fun tearDown() {
        AdSdkHolder.getDefaultManager().setAppId(null)
    }

    @Test
    fun adConfigBuildsAndFallsBackToLabel() {
        val c = AdConfig.Builder().setAppId("5001").setAppName("Slim").setChannel("c1").setDebug(true)
            .setNetworkType(2).setUseMobileData(false).setPermissions("p").build()
        assertEquals("5001 Slim c1 true 2 false p",
            "${c.appId} ${c.getAppName()} ${c.channel} ${c.isDebug} ${c.networkType} ${c.isUseMobileData} ${c.permissions[0]}")
        // A builder with no app name must still report the fixed default label.
        assertEquals("减肥导师", AdConfig.Builder().build().getAppName())
    }

    @Test
    fun holderHandsOutOneManagerAndNoAds() {
        // Every lookup path returns the same instance, and each fluent setter returns it too, so
        // chained configuration acts on the shared manager.
        val m = AdSdkHolder.getManagerWithInit(app, true)
        assertSame(m, AdSdkHolder.getManager(app))
        assertSame(m, AdSdkHolder.getDefaultManager())
        assertSame(m, m.setAppId("5001").setAppName("Slim").setDebug(true).setTimeout(3000))
        assertEquals("5001", m.getAppId())
        val errors = mutableListOf<String>()
        val binder = m.getAdManager(app)
        // Calls every public method of AdListenerBinder with a null slot and a proxy listener of
        // its second parameter type. The proxy records only onError arguments. Three-parameter
        // methods also receive a 3000 timeout.
        for (bind in AdListenerBinder::class.java.methods) {
            val type = bind.parameterTypes[1]
            val listener = java.lang.reflect.Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, f, a ->
                if (f.name == "onError") errors += "${a[0]} ${a[1]}"; null
            }
            bind.invoke(binder, null, listener, *(if (bind.parameterCount == 3) arrayOf(3000) else arrayOf()))
        }
        // Expects 13 binding methods, each answering onError(-1, "no ad"). The list is checked
        // right after the loop, so every answer must arrive before its call returns.
        assertEquals(List(13) { "-1 no ad" }, errors)
    }

    @Test
    fun playableToolsParsesOrLogs() {
        val b = PlayableTools.parseBuilder("""{"gecko_id":"g1","ad_id":"a1","playable_url":"http://p",
            "app":{"app_name":"Go","app_size":9},"loading_page":{"icon_url":"i","width":5,"wait_js_close":false}}""")
            as PlayableView.Builder
        // interactionType 4 and appScore 5 are not in the JSON, so they come from the builder. The
        // other fields map from gecko_id, ad_id, playable_url, app and loading_page, and isValid
        // is true.
        assertEquals("g1 a1 http://p 4 Go 9 5 i 5 false true", b.run {
            "$geckoId $adId $playableUrl $interactionType $appName $appSize $appScore $iconUrl $iconWidth $waitJsClose ${isValid}"
        })
        assertEquals("a1", (PlayableTools.parseBuilder("""{"ad_id":"a1"}""") as PlayableView.Builder).adId)
        // Malformed input yields null and logs the parse error. A count of exactly 1 also shows
        // that the two valid parses logged none.
        assertNull(PlayableTools.parseBuilder("no json"))
        assertEquals(1, ShadowLog.getLogsForTag(PlayableTools.TAG).count { it.msg == "Builder parse error" })
        assertTrue(PlayableTools.createBuilder() is PlayableView.Builder)
        assertTrue(PlayableTools.createPlayableView(app) is PlayableView)
    }

    @Test
    fun downloadListenerProxyReachesStub() {
        val calls = mutableListOf<String>()
        val stub = object : AppDownloadListener.Stub() {
            override fun onDownloadActive(t: Long, c: Long, f: String?, a: String?) { calls += "active $t $c $f $a" }
            override fun onDownloadFailed(f: String?, a: String?) { calls += "failed $f $a" }
            override fun onDownloadPaused(t: Long, c: Long, f: String?, a: String?) { calls += "paused $t $c $f $a" }
            override fun onDownloadFinished(t: Long, c: Long, f: String?, a: String?) { calls += "finished $t $c $f $a" }
            override fun onInstalled(t: Long, f: String?, a: String?) { calls += "installed $t $f $a" }
            override fun onIdle() { calls += "idle" }
        }
        // Each call on the proxy must reach the stub once, in call order, with its arguments
        // unchanged. asInterface given the stub itself must return the same object.
        val p = AppDownloadListener.Stub.Proxy(stub)
        p.onIdle(); p.onDownloadActive(100, 40, "f.apk", "Go"); p.onDownloadPaused(100, 50, "f.apk", "Go")
        p.onDownloadFinished(100, 100, "f.apk", "Go"); p.onInstalled(100, "f.apk", "Go"); p.onDownloadFailed("f.apk", "Go")
        assertEquals(listOf("idle", "active 100 40 f.apk Go", "paused 100 50 f.apk Go", "finished 100 100 f.apk Go",
            "installed 100 f.apk Go", "failed f.apk Go"), calls)
        assertSame(stub, AppDownloadListener.Stub.asInterface(stub))
    }

    @Test
    fun sdkInfoExtraParamsAndDeviceId() {
        val info = object : AdSdkInfo() {
            override fun getCurrentUrl(): String? = null
            override fun getConfigValue(property: String?): String? = null
            override fun setSdkVersion(version: String?) {}
            override fun setUserId(userId: String?) {}
        }
        // Null while no app id is set. This relies on tearDown having cleared any id an earlier
        // test left in the static holder.
        assertNull(info.extraParams)
        AdSdkHolder.getDefaultManager().setAppId("5001")
        assertEquals(mapOf("app_id" to "5001"), info.extraParams)
        // deviceId must come straight from the ANDROID_ID secure setting written here.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        assertEquals("a1b2c3", info.deviceId)
    }

    @Test
    fun splashGetsLoaderThatAnswersNoAd() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // splashAdLoader is private, so it is read by reflection after setup() has taken the
        // activity through creation, start and resume.
        val loader = SplashActivity::class.java.getDeclaredField("splashAdLoader").apply { isAccessible = true }.get(activity) as SplashAdLoader
        var answer = ""
        loader.loadSplashAd(SplashAdSlot.Builder().setCodeId("887").setImageAcceptedSize(1080, 1920).build(), object : SplashAdLoader.SplashAdListener {
            override fun onError(code: Int, message: String?) { answer = "$code $message" }
            override fun onSplashAdLoad(ad: SplashAd?) { answer = "ad" }
            override fun onTimeout() { answer = "timeout" }
        }, 3000)
        // answer is checked right after the call, so the no-ad error must be delivered
        // synchronously. The timeout or load callbacks would leave a different string.
        assertEquals("-1 no ad", answer)
    }
}
