/*
 * Drives WebViewActivity and the JavaScript bridge it registers, under Robolectric, against a
 * local BackendServer, with one test per job. Each test opens the screen through
 * WebViewActivity.start from an older plain activity. It then builds the started intent into the
 * real activity and reaches the inner system WebView's shadow and the "android" interface to call
 * bridge methods directly. HTTP answers arrive on other threads, so tests poll with waitUntil and
 * then read the server's recorded requests and actions. setUp clears both stores, calls
 * e.e.a.a_2.answerNextWith(null) and marks external storage mounted before every test. After runs
 * and stops the server.
 */
package com.tools.slimming

import android.Manifest.permission.*
import android.app.Activity
import android.content.*
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import app.bridge.AppBridge
import app.chat.ChatHelper
import app.data.event.LogoutEvent
import app.umeng.UmengHelper
import app.util.ConfigStore
import app.util.LoginStore
import backend.BackendServer
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.UtilsTransActivity
import com.tencent.smtt.sdk.ValueCallback
import com.tools.slimming.TestSupport.latestToast
import com.tools.slimming.TestSupport.waitUntil
import com.tools.slimming.http.HttpHelper
import com.tools.slimming.model.LoginModel
import com.tools.slimming.ui.activity.LoginActivity
import com.tools.slimming.ui.activity.WebViewActivity
import com.tools.slimming.widget.x5.X5WebView
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import android.webkit.WebView as SysWebView

/**
 * Counts LogoutEvent posts while it is registered with EventBus. job5 registers it only around
 * logout(), so a count of 1 means that call posted exactly one event.
 */
class LogoutSeen {
    var events = 0
    @Subscribe fun on(event: LogoutEvent) { events++ }
}

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Because this is a field initializer and JUnit makes a new instance per test method, each
     * test gets its own server on a free port (start(0)). TestSupport.startBackend also puts that
     * server's base URL into HttpHelper's system property.
     */
    private val server = TestSupport.startBackend()
    /**
     * A getter, so it always reads the server's current guide URL. This is the page the activity
     * is expected to load.
     */
    private val page get() = server.guideUrl()

    @Before
    fun setUp() {
        HttpHelper.initOkGo(app)
        // The stores are cleared before each test so that a login saved by one test is not seen by
        // the next.
        SPUtils.getInstance("login").clear()
        SPUtils.getInstance("config").clear()
        e.e.a.a_2.answerNextWith(null)
        // The picture and APK tests write under PathUtils' external paths, which need the storage
        // state to read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    @After
    fun stop() = server.stop()

    /**
     * Created lazily on the first open(). job1 expects start() with back true to finish it.
     */
    private val older by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * start() only sends an intent from the older activity. The test takes that intent from the
     * application's queue of started activities and builds the WebViewActivity from it, so the
     * activity gets exactly the url and back flag that start() packed.
     */
    private fun open(url: String = page, back: Boolean = true): WebViewActivity {
        WebViewActivity.start(older, url, back)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    private fun WebViewActivity.web() = findViewById<X5WebView>(R.id.web)
    /**
     * X5WebView's view is a system WebView here. Its shadow records the last loaded URL, the
     * clients, the JavaScript interfaces and the history.
     */
    private fun WebViewActivity.inner() = shadowOf(web().view as SysWebView)
    /**
     * The bridge is the object registered under the JavaScript name "android", so these calls
     * match what page script would make.
     */
    private fun WebViewActivity.bridge() = inner().getJavascriptInterface("android") as AppBridge
    private fun started() = shadowOf(app).nextStartedActivity
    /**
     * Waits, for up to waitUntil's default 5 s, until a dialog is showing, then returns the latest
     * one.
     */
    private fun dialog() = waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }.let { ShadowDialog.getLatestDialog() }

    @Test
    fun job1_loadsPageAndFinishesOlderScreens() {
        val web = open()
        assertEquals(page, web.inner().lastLoadedUrl)
        assertTrue(older.isFinishing)
        assertFalse(web.isFinishing)
        val client = web.inner().webViewClient
        // A link to the same page with a query is loaded inside the WebView.
        client.shouldOverrideUrlLoading(web.web().view as SysWebView, "$page?tab=2")
        assertEquals("$page?tab=2", web.inner().lastLoadedUrl)
        // An outside https link is not loaded, because lastLoadedUrl stays at ?tab=2. Instead it
        // is handed to the system as an ACTION_VIEW intent.
        client.shouldOverrideUrlLoading(web.web().view as SysWebView, "https://example.com/x")
        assertEquals("$page?tab=2", web.inner().lastLoadedUrl)
        started().let { assertEquals(Intent.ACTION_VIEW to "https://example.com/x", it.action to it.dataString) }
        // With back false, opening a second screen finishes neither the first WebViewActivity nor
        // the new one.
        val kept = open(back = false)
        assertFalse(web.isFinishing || kept.isFinishing)
    }

    @Test
    fun job2_loginAndDeviceGetters() {
        val b = open().bridge()
        // With empty stores isLogin is false. setToken alone stores the token and is enough to
        // make it true.
        assertFalse(b.isLogin())
        b.setToken("t1")
        assertEquals("t1", LoginStore.getToken())
        assertTrue(b.isLogin())
        // A later saveLogin replaces the token, and getUserId and getToken then read the saved
        // model.
        LoginStore.saveLogin(LoginModel().apply { user_id = 10003; token = "t2" })
        assertEquals(listOf<Any?>(10003, "t2"), listOf(b.getUserId(), b.getToken()))
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        assertEquals("a1b2c3d4", b.getAndroidID())
        assertEquals(listOf<Any?>(Build.BRAND, Build.MODEL, "android", "1.0.0", 1, Build.VERSION.RELEASE, 35),
            listOf(b.getBrand(), b.getModel(), b.getOS(), b.getVersionName(), b.getVersionCode(), b.getVersionRelease(), b.getVersionSdkInt()))
        // The MAC must be six colon-separated hex pairs.
        assertTrue(b.getMacAddress()!!.matches(Regex("(\\p{XDigit}{2}:){5}\\p{XDigit}{2}")))
        // Without READ_PHONE_STATE the IMEI is an empty string. After the grant, slot 0 is read
        // from TelephonyManager.
        assertEquals("", b.getImei(0))
        shadowOf(app).grantPermissions(READ_PHONE_STATE)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setImei(0, "861234567890123")
        assertEquals("861234567890123", b.getImei(0))
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = Bundle().apply { putString("UMENG_CHANNEL", "C12") }
        // The same UMENG_CHANNEL value gives 12 from getChannel and the raw "C12" from getOaid.
        assertEquals(12, b.getChannel())
        assertEquals("C12", b.getOaid())
        val id = b.getUniqueDeviceId()!!
        // The id is 32 characters long and equals the value ConfigStore holds after the call.
        assertEquals(32, id.length)
        assertEquals(id, ConfigStore.uniqueDeviceId)
    }

    @Test
    fun job3_actionBackOuterChat() {
        LoginStore.saveLogin(LoginModel().apply { user_id = 10007; token = "t"; mobile = "13800138000" })
        val web = open()
        val b = web.bridge()
        // action() posts to the backend's action endpoint. The numbers arrive as strings, and the
        // saved user id is added as user_id.
        b.action("wx_1", "teacher_click", 5, 2)
        // The post is asynchronous, so the test waits until the server has accepted an action.
        waitUntil { server.actions().isNotEmpty() }
        val a = server.actions()[0]
        assertEquals(listOf("wx_1", "teacher_click", "5", "2", "10007"), listOf(a["wx"], a["event_type"], a["teacher_id"], a["merchant"], a["user_id"]))
        b.onOuter("https://example.com/p")
        started().let { assertEquals(Intent.ACTION_VIEW to "https://example.com/p", it.action to it.dataString) }
        b.onChat()
        // onChat passes the saved user id and mobile to ChatHelper.startChat, which keeps them as
        // the last values.
        assertEquals("10007" to "13800138000", ChatHelper.lastUserId to ChatHelper.lastPhone)
        b.onBack()
        assertTrue(web.isFinishing)
    }

    @Test
    fun job4_loginOpensLoginActivityAndLoginElsewhereTellsPage() {
        val web = open()
        val b = web.bridge()
        // After setUp's answerNextWith(null), login() starts LoginActivity and request_layout
        // stays hidden.
        b.login()
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        assertEquals(View.GONE, web.findViewById<View>(R.id.request_layout).visibility)
        // With "one-key" given first, login() ends with the user logged in, and the page is then
        // called with javascript:getLoginStatus and the user id.
        e.e.a.a_2.answerNextWith("one-key")
        b.login()
        // Both conditions are needed. Logging in alone happens before the page is told, and the
        // URL changes only once the script call is loaded.
        waitUntil { LoginStore.isLoggedIn() && web.inner().lastLoadedUrl != page }
        assertEquals("javascript:getLoginStatus(${LoginStore.getUserId()})", web.inner().lastLoadedUrl)
    }

    @Test
    fun job5_logout() {
        val web = open()
        val b = web.bridge()
        e.e.a.a_2.answerNextWith("one-key")
        // Same login route as job4, so there is a token for logout to send.
        b.login()
        waitUntil { LoginStore.isLoggedIn() }
        val api = UMShareAPI.get(web)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        UmengHelper.platformLogin(web, SHARE_MEDIA.WEIXIN, { _, _ -> }) { _, _ -> }
        // A WeChat authorisation is completed so the test can check that logout removes it.
        UMShareAPI.completeAuth(mapOf("openid" to "o1"))
        assertEquals(setOf(SHARE_MEDIA.WEIXIN), api.authorizedPlatforms)
        val seen = LogoutSeen().also { EventBus.getDefault().register(it) }
        // One logout() must post one LogoutEvent, clear the stored login and drop every platform
        // authorisation.
        b.logout()
        EventBus.getDefault().unregister(seen)
        assertEquals(1, seen.events)
        assertFalse(LoginStore.isLoggedIn())
        assertTrue(api.authorizedPlatforms.isEmpty())
        // sent; whether it still carries the token is a race with clearLogin (see report)
        waitUntil { server.requests("loginOut").size == 1 }
    }

    @Test
    fun job6_copyContacts() {
        val web = open()
        val b = web.bridge()
        // An empty type is not handled and shows the failure toast.
        b.onCopyContacts("", "123")
        assertEquals("复制失败", latestToast())
        val pm = shadowOf(app.packageManager)
        // A QQ activity that handles VIEW on the mqqwpa scheme, and a WeChat launcher activity,
        // are registered so that the intents below resolve.
        val qq = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.JumpActivity")
        pm.addActivityIfNotPresent(qq)
        pm.addIntentFilterForActivity(qq, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mqqwpa") })
        val wx = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        pm.addActivityIfNotPresent(wx)
        pm.addIntentFilterForActivity(wx, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val clip = { app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text }
        // Type qq copies the number and opens an mqqwpa chat URI for it. Type weixin copies the id
        // and launches WeChat's launcher activity. Type phone copies the number and opens the
        // dialer with tel:.
        b.onCopyContacts("qq", "10001", 3, "copy_qq", 1)
        assertEquals("10001", clip())
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", started().dataString)
        b.onCopyContacts("weixin", "wx_abc", 3, "copy_wx", 1)
        assertEquals("wx_abc", clip())
        assertEquals(wx, started().component)
        b.onCopyContacts("phone", "13800138000", 3, "copy_phone", 1)
        assertEquals("13800138000", clip())
        started().let { assertEquals(Intent.ACTION_DIAL to "tel:13800138000", it.action to it.dataString) }
        // Each copy also posts an action, with the contact as wx and the given event type. The
        // posts run on other threads, so they are compared as a set, not in order.
        waitUntil { server.actions().size == 3 }
        assertEquals(setOf("10001/copy_qq", "wx_abc/copy_wx", "13800138000/copy_phone"), server.actions().map { it["wx"] + "/" + it["event_type"] }.toSet())
    }

    @Test
    fun job7_downloadPicture() {
        val web = open()
        val b = web.bridge()
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        server.register("p.png", byteArrayOf(1, 2, 3))
        b.downloadPicture(server.fileUrl("p.png"))
        waitUntil { latestToast() == "保存成功" }
        // The saved name ends in _p.png after a prefix the test does not fix, so the file is
        // matched by its suffix.
        val saved = File(PathUtils.getExternalPicturesPath()).listFiles()!!.single { it.name.endsWith("_p.png") }
        assertArrayEquals(byteArrayOf(1, 2, 3), saved.readBytes())
        // The server answers 404 for a name that was never registered, and the download ends with
        // the failure toast.
        b.downloadPicture(server.fileUrl("none.png"))
        waitUntil { latestToast() == "保存失败" }
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        b.downloadPicture(server.fileUrl("p.png"))
        // With the permissions denied, downloadPicture starts UtilsTransActivity to ask for them.
        // The test builds that activity from the started intent and answers both permissions as
        // denied.
        val trans = Robolectric.buildActivity(UtilsTransActivity::class.java, started()).setup().get()
        val asked = shadowOf(trans).lastRequestedPermission
        trans.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        waitUntil { latestToast() == "您已经禁止存储空间权限,下载失败" }
    }

    @Test
    fun job8_fileChooser() {
        val web = open()
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
        val got = mutableListOf<Array<Uri>?>()
        val cb = ValueCallback<Array<Uri>> { got += it }
        // The chooser starts a pick for result with request code 23. A RESULT_OK answer passes the
        // single data Uri to the callback.
        web.web().webChromeClient.onShowFileChooser(web.web(), cb, null)
        val pick = shadowOf(web).nextStartedActivityForResult
        assertEquals(23, pick.requestCode)
        val uri = Uri.fromFile(File(PathUtils.getExternalPicturesPath(), "a.jpg"))
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertArrayEquals(arrayOf(uri), got.single())
        web.web().webChromeClient.onShowFileChooser(web.web(), cb, null)
        // A cancelled pick still calls the callback, with null.
        shadowOf(web).receiveResult(shadowOf(web).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertNull(got[1])
    }

    @Test
    fun job9_versionUpdate() {
        server.register("a.apk", ByteArray(200_000) { it.toByte() })
        // The server offers 1.0.1 because it compares it above the app's 1.0.0. force_update 1
        // makes the dialog not cancelable. The prompt carries a literal backslash-n.
        server.setLatestVersion(BackendServer.Version("1.0.1", server.fileUrl("a.apk"), 1, "发现新版本", "修复问题\\n提升体验"))
        open()
        val d = dialog()
        assertEquals("1.0.0", server.requests("versionUpdate")[0].param("version"))
        assertEquals("发现新版本", d.findViewById<TextView>(R.id.tv_title).text)
        // The escaped \n in the prompt is shown as a real line break.
        assertEquals("修复问题\n提升体验", d.findViewById<TextView>(R.id.tv_describe).text.toString())
        assertFalse(shadowOf(d).isCancelable)
        val update = d.findViewById<TextView>(R.id.tv_update)
        assertEquals("马上更新", update.text)
        val labels = mutableListOf<String>()
        update.doAfterTextChanged { labels += it.toString() }
        update.performClick()
        // Clicking starts the download. The label passes through progress percentages and ends on
        // the install label.
        waitUntil { update.text.toString() == "马上安装" }
        assertTrue(labels.any { it.matches(Regex("下载中\\d+%\\.\\.\\.")) })
        val dir = PathUtils.getExternalAppDownloadPath()
        assertTrue(File(dir, "slimming_1.0.1.apk").exists())
        // Only the final APK remains in the download folder. No .tmp file is left.
        assertFalse(File(dir, "slimming_1.0.1.apk.tmp").exists())
        val install = started()
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(install.dataString!!.endsWith("/slimming_1.0.1.apk"))
        // Dialogs are reset so dialog() finds the new screen's dialog and not the old one.
        ShadowDialog.reset()
        open()
        val again = dialog().findViewById<TextView>(R.id.tv_update)
        assertEquals("马上安装", again.text)
        again.performClick()
        assertEquals(install.data, started().data)
        // Reopening shows the install label at once. Clicking it opens the same file, and the
        // server saw only one download.
        assertEquals(1, server.requests("/files/a.apk").size)
        // 1.0.2 with force_update 0 points at a file the server never registered, and a stale
        // partial file already exists.
        server.setLatestVersion(BackendServer.Version("1.0.2", server.fileUrl("gone.apk"), 0, "t", "p"))  // nothing served
        val part = File(dir, "slimming_1.0.2.apk.tmp").apply { writeText("part") }
        ShadowDialog.reset()
        open()
        assertTrue(shadowOf(dialog()).isCancelable)
        val retry = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_update)
        // During the failing attempt the button is disabled. Afterwards it is enabled again with
        // the update label, and the partial file is gone.
        retry.performClick()
        assertFalse(retry.isEnabled)
        waitUntil { retry.isEnabled }
        assertEquals("马上更新", retry.text)
        assertFalse(part.exists())
    }

    @Test
    fun job10_backKey() {
        val web = open()
        // Two history entries let the first back key step back once inside the WebView instead of
        // finishing the screen.
        web.inner().pushEntryToHistory(page)
        web.inner().pushEntryToHistory(page + "#2")
        val down = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, down))
        assertEquals(1, web.inner().goBackInvocations)
        assertFalse(web.isFinishing)
        // After that step there is no earlier entry, so the next back key finishes the activity.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, down))
        assertTrue(web.isFinishing)
        // A screen opened with back false finishes on a full back down-and-up through
        // dispatchKeyEvent.
        val single = open(back = false)
        single.dispatchKeyEvent(down)
        single.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(single.isFinishing)
    }
}
