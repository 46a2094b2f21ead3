/*
 * Hosts a Tencent X5 web view that loads the URL from the intent, keeps links on the start page's
 * host inside the view, and exposes an "android" JavaScript bridge for login state, device
 * details, contact actions and picture saving. initData installs the web clients and the bridge,
 * and sendRequest loads the page and asks the server for a version update, which can open the
 * update dialog and an APK download. A page file chooser stores its ValueCallback in
 * valueCallback, passes a permission check, opens the image picker, and gets its answer in
 * onActivityResult through onShowFileChooserCallBack. An event message with tag 1 calls the page's
 * getLoginStatus function with the user id.
 */
package com.tools.slimming.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UtilsTransActivity
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tools.slimming.App
import com.tools.slimming.R
import com.tools.slimming.http.HttpHelper
import com.tools.slimming.model.LzyResponse
import com.tools.slimming.model.ObjMessage
import com.tools.slimming.model.SimpleResponse
import com.tools.slimming.model.VersionModel
import com.tools.slimming.utils.GifSizeFilter
import com.tools.slimming.util.StatusBarUtils
import com.tools.slimming.utils.LoginHelper
import com.tools.slimming.widget.x5.X5WebView
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zhihu.matisse.MimeType
import androidx.core.content.ContextCompat
import app.bridge.AppBridge
import app.api.callback.JsonCallback
import app.chat.ChatHelper
import app.data.event.LogoutEvent
import app.umeng.UmengHelper
import app.util.ApkNameUtil
import app.util.ClipboardUtils
import app.util.ConfigStore
import app.util.ContactUtil
import app.util.DebugLog
import app.util.DeviceUtil
import app.util.EventBusHelper
import app.util.LoginStore
import java.io.File

/**
 * Uses Unit as the BaseActivity data type, so setData has nothing to bind. The web view is looked
 * up by R.id.web each time it is needed rather than kept in a field, and every use goes through a
 * safe call.
 */
class WebViewActivity : BaseActivity<Unit>() {
    /**
     * The id is an Int, so it can be placed in the javascript: URL without quoting, for example 42
     * gives getLoginStatus(42).
     */
    private fun jsLogin(userId: Int) {
        findViewById<X5WebView>(R.id.web)?.loadUrl("javascript:getLoginStatus($userId)")
    }

    override fun childLayoutResID(): Int? = R.layout.activity_web

    override fun initData() {
        // Library workaround for the content not resizing when the soft keyboard opens in a
        // full-screen or translucent status bar layout.
        KeyboardUtils.fixAndroidBug5497(this)
        window.setFormat(PixelFormat.TRANSLUCENT)
        // apply returns the non-null view, so the elvis branch at the end runs only when R.id.web
        // is not found, and then the loading layout is hidden right away.
        findViewById<X5WebView>(R.id.web)?.apply {
            setWebViewClient(object : WebViewClient() {
                // The loading layout is hidden both here and on a load error, so a failed page
                // does not leave it covering the view.
                override fun onPageFinished(webView: WebView?, url: String?) {
                    super.onPageFinished(webView, url)
                    hideLoadingLayout()
                }

                override fun onReceivedError(webView: WebView?, request: WebResourceRequest?, webError: WebResourceError?) {
                    super.onReceivedError(webView, request, webError)
                    hideLoadingLayout()
                }

                override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                    // Only the start page's host stays in this view, which carries the "android" bridge;
                    // other sites open outside the app.
                    if (Uri.parse(url.orEmpty()).host == Uri.parse(intent.getStringExtra(HTML_URL_EXTRA).orEmpty()).host)
                        loadUrl(url)
                    else
                        ContactUtil.openUrl(context, url.orEmpty())
                    // Both branches return true, so the view never follows a link on its own.
                    // Same-host links are loaded again explicitly, for example a link to host a
                    // from a start page on host a stays here, while a link to host b goes to
                    // ContactUtil.openUrl.
                    return true
                }
            })
            setWebChromeClient(object : WebChromeClient() {
                // The callback is stored so onActivityResult can answer it later. If permission is
                // denied, it is answered with null at once so the page is not left waiting.
                // Returning true tells the view the app handles the chooser, and params are not
                // used.
                override fun onShowFileChooser(webView: WebView?, callback: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?): Boolean {
                    this@WebViewActivity.valueCallback = callback
                    requestPermissionsCallback(
                        "A:存储空间(获取相册图片)\nB:摄像头(拍照)",
                        "您已经禁止权限,无法使用功能",
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        ),
                        { takePhoto() },
                        { onShowFileChooserCallBack(null) })
                    return true
                }
            })
            // Every method marked @JavascriptInterface can be called from page script through the
            // "android" object. login and logout move to the UI thread with runOnUiThread before
            // they touch views.
            addJavascriptInterface(object : AppBridge {
                @JavascriptInterface
                override fun getToken(): String? {
                    return LoginStore.getToken()
                }

                @JavascriptInterface
                override fun getUserId(): Int {
                    return LoginStore.getUserId()
                }

                @JavascriptInterface
                override fun isLogin(): Boolean {
                    return LoginStore.isLoggedIn()
                }

                @JavascriptInterface
                override fun setToken(token: String) {
                    LoginStore.setToken(token)
                }

                @JavascriptInterface
                override fun getAndroidID(): String? {
                    return DeviceUtils.getAndroidID()
                }

                @JavascriptInterface
                override fun getBrand(): String? {
                    return android.os.Build.BRAND
                }

                @JavascriptInterface
                override fun getChannel(): Int {
                    return UmengHelper.getChannel(App.getAppContext())
                }

                @JavascriptInterface
                override fun getImei(slotIndex: Int): String? {
                    return DeviceUtil.getImei(App.getAppContext(), slotIndex)
                }

                @JavascriptInterface
                override fun getMacAddress(): String? {
                    return DeviceUtils.getMacAddress()
                }

                @JavascriptInterface
                override fun getModel(): String? {
                    return android.os.Build.MODEL
                }

                @JavascriptInterface
                override fun getOaid(): String? {
                    return DeviceUtil.getAppChannel()
                }

                @JavascriptInterface
                override fun getOS(): String {
                    return "android"
                }

                @JavascriptInterface
                override fun getVersionCode(): Int {
                    return AppUtils.getAppVersionCode()
                }

                @JavascriptInterface
                override fun getVersionName(): String? {
                    return AppUtils.getAppVersionName()
                }

                @JavascriptInterface
                override fun getVersionRelease(): String? {
                    return android.os.Build.VERSION.RELEASE
                }

                @JavascriptInterface
                override fun getVersionSdkInt(): Int {
                    return android.os.Build.VERSION.SDK_INT
                }

                @JavascriptInterface
                override fun getUniqueDeviceId(): String? {
                    // resolveDeviceId is given a lambda that receives the resolved id, stores it
                    // in ConfigStore.uniqueDeviceId and returns it unchanged as the result.
                    return DeviceUtil.resolveDeviceId(App.getAppContext()) {
                        ConfigStore.uniqueDeviceId = it
                        it
                    }
                }

                @JavascriptInterface
                override fun action(mailbox: String, event_type: String, teacher_id: Int, merchant: Int) {
                    HttpHelper.action(mailbox, event_type, teacher_id, merchant)
                }

                @JavascriptInterface
                override fun onBack() {
                    onFinish()
                }

                @JavascriptInterface
                override fun login() {
                    // A transparent loading layout covers the page while login runs. LoginHelper's
                    // completion lambda is the only place it is hidden again.
                    this@WebViewActivity.runOnUiThread {
                        this@WebViewActivity.showLoadingLayout(android.R.color.transparent)
                        LoginHelper.start(this@WebViewActivity) { this@WebViewActivity.hideLoadingLayout() }
                    }
                }

                @JavascriptInterface
                override fun logout() {
                    // The login check runs first, while login state is still stored. clearLogin
                    // comes last, after the third-party logout and the logout request have been
                    // started.
                    this@WebViewActivity.runOnUiThread {
                        if (LoginStore.isLoggedIn()) {
                            EventBusHelper.post(LogoutEvent)
                        }
                        this@WebViewActivity.platformLogout()
                        //请求退出的接口
                        this@WebViewActivity.logoutApi()
                        //处理清除登录信息的逻辑
                        LoginStore.clearLogin()
                    }
                }

                @JavascriptInterface
                override fun onCopyContacts(type: String, mailbox: String) {
                    // Short form that delegates with teacher_id 0, an empty event_type and
                    // merchant 0.
                    onCopyContacts(type, mailbox, 0, "", 0)
                }

                @JavascriptInterface
                override fun onOuter(url: String) {
                    ContactUtil.openUrl(context, url)
                }

                @JavascriptInterface
                override fun onChat() {
                    ChatHelper.startChat(this@WebViewActivity, LoginStore.getUserId().toString(), ConfigStore.getPhoneNumber())
                }

                @JavascriptInterface
                override fun onCopyContacts(type: String, mailbox: String, teacher_id: Int, event_type: String, merchant: Int) {
                    if (TextUtils.isEmpty(type) || TextUtils.isEmpty(mailbox)) {
                        ToastUtils.showShort("复制失败")
                        return
                    }
                    ClipboardUtils.copyText(mailbox)
                    when (type) {
                        QQ_TYPE -> ContactUtil.openQq(context, mailbox, teacher_id, event_type, merchant)
                        WEIXIN_TYPE -> ContactUtil.openWechat(context, mailbox, teacher_id, event_type, merchant)
                        PHONE_TYPE -> ContactUtil.callPhone(mailbox, teacher_id, event_type, merchant)
                    }
                }

                @JavascriptInterface
                override fun downloadPicture(url: String) {
                    // The denial lambda is empty, but requestPermissionsCallback still shows the
                    // denial toast and may offer the settings dialog.
                    requestPermissionsCallback(
                        "A:存储空间(存储图片)",
                        "您已经禁止存储空间权限,下载失败",
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), { downloadPhoto(url) }, {})
                }
            }, "android")
        } ?: hideLoadingLayout()
        // isBack defaults to true. In that case every other activity is closed, so this page
        // becomes the only one, and the back key at its root then finishes all activities.
        if (intent.getBooleanExtra(IS_BACK_EXTRA, true))
            ActivityUtils.finishAllActivitiesExceptNewest()
    }

    override fun initStatusBar() {
        super.initStatusBar()
        //沉浸式状态栏 这儿设置透明色
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(App.getAppContext(), android.R.color.transparent))
    }

    /**
     * Fire-and-forget logout request: the success handler is empty and the result is not checked.
     */
    fun logoutApi() {
        HttpHelper.sendPost("loginOut", object : JsonCallback<SimpleResponse>() {
            override fun onSuccess(resp: Response<SimpleResponse>?) {
            }
        })
    }

    fun onFinish() {
        finish()
    }

    /**
     * Clears third-party authorization for both WeChat and QQ through UmengHelper.
     */
    fun platformLogout() {
        UmengHelper.platformLogout(this, SHARE_MEDIA.WEIXIN)
        UmengHelper.platformLogout(this, SHARE_MEDIA.QQ)
    }

    /**
     * REQUEST_CODE_PICK_IMAGE, given near the end of the chain, is the code onActivityResult
     * checks before it hands picks back to the pending file chooser.
     */
    fun takePhoto() {
        //打开相册
        e.o.a.b_2.a(this).a(MimeType.ofImage())
            .g(R.style.Matisse_Dracula)
            .c(true)
            .d(1)
            .b(true)
            .a(e.o.a.g.a.a_2(true, "com.tools.slimming.fileprovider", "test"))
            .a(GifSizeFilter(320, 320, 5 * 1024 * 1024))
            .b(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .e(-0x1)
            .a(0.6f)
            .a(e.o.a.e.b.a_2())
            .d(true)
            .c(10)
            .e(false)
            .a(REQUEST_CODE_PICK_IMAGE)
    }

    /**
     * Loads the page only when the URL extra is present. The version check runs either way, as a
     * GET to "versionUpdate" with os and channel_id added to the shared params, tagged with tag.
     */
    override fun sendRequest(tag: String, success: (data: Unit?) -> Unit, error: () -> Unit) {

        intent.getStringExtra(HTML_URL_EXTRA)?.let {
            findViewById<X5WebView>(R.id.web)?.loadUrl(it)
        }

        val versionCallback = object : JsonCallback<LzyResponse<VersionModel>>() {
            override fun onSuccess(resp: Response<LzyResponse<VersionModel>>?) {
                resp?.body()?.data?.let {
                    PathUtils.getExternalAppDownloadPath().apply {
                        // The dialog opens only when both the download URL and the external
                        // download directory are non-empty. `or` evaluates both sides, and the
                        // empty then-branch means nothing happens otherwise.
                        if (TextUtils.isEmpty(it.download_url) or TextUtils.isEmpty(this))
                        else
                            showVersionDialog(it, this)
                    }
                }
            }
        }

        val params = HttpHelper.getHttpParams()
        params.put("os", "android")
        params.put("channel_id", UmengHelper.getChannel(App.getAppContext()))

        HttpHelper.sendGet("versionUpdate", versionCallback, tag, params)
    }

    /**
     * Only tag 1 is handled, and its data must be an Int or the cast throws. Other tags are
     * ignored.
     */
    public override fun dispatchMessageEvent(obj: ObjMessage) {
        when (obj.tag) {
            1 -> jsLogin(obj.data as Int)
        }
    }

    override fun useEventBus(): Boolean = true

    /**是否使用Loading界面效果*/
    override fun useLoadingLayout(): Boolean = false

    override fun setData(data: Unit) {}

    /**
     * UMShareAPI is given every result so its share and login flows can finish. Any result other
     * than an OK pick, including unrelated request codes and a cancelled picker, answers the
     * pending chooser with null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent)
        when {
            requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK -> {
                onShowFileChooserCallBack(e.o.a.b_2.c(intent)?.toTypedArray())
            }
            else -> onShowFileChooserCallBack(null)
        }
    }

    /**
     * Kept so onDestroy can dismiss a dialog that is still showing.
     */
    private var versionDialog: Dialog? = null

    /**
     * The dialog is dismissed and the web view destroyed before super.onDestroy, while the
     * activity's views are still reachable.
     */
    override fun onDestroy() {
        versionDialog?.dismiss()
        findViewById<X5WebView>(R.id.web)?.destroy()
        super.onDestroy()
    }

    /**
     * Back first steps back through web history. At the root, isBack true finishes all activities
     * and consumes the key, while false falls through to the default handling. Other keys, or a
     * missing web view, also use the default.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById<X5WebView>(R.id.web)?.let {
                if (it.canGoBack()) {
                    it.goBack()
                    true
                } else {
                    if (intent.getBooleanExtra(IS_BACK_EXTRA, true)) {
                        ActivityUtils.finishAllActivities()
                        true
                    } else
                        super.onKeyDown(keyCode, event)
                }
            } ?: super.onKeyDown(keyCode, event)
        } else super.onKeyDown(keyCode, event)
    }

    fun showVersionDialog(versionModel: VersionModel, destFileDir: String) {

        val padding = SizeUtils.dp2px(30f)

        // force_update 1 blocks every kind of cancel. Any other value still allows back to cancel,
        // but not a touch outside.
        val dialog = Dialog(this, R.style.TransparentDialogTheme).apply {
            @SuppressLint("InflateParams")
            val contentView = View.inflate(context, R.layout.dialog_version_layout, null)
            setContentView(contentView)
            if (versionModel.force_update == 1)
                setCancelable(false)
            else
                setCanceledOnTouchOutside(false)
            show()
        }

        //设置屏幕间隙
        dialog.window?.run {
            // show() has already run, so the window exists. A 30dp side padding with MATCH_PARENT
            // width leaves the dialog at the screen width minus 60dp.
            decorView.setPadding(padding, 0, padding, 0)
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = layoutParams
        }

        //设置版本标题
        dialog.findViewById<TextView>(R.id.tv_title)?.text = versionModel.title

        //设置版本描述
        dialog.findViewById<TextView>(R.id.tv_describe)?.text = versionModel.prompt?.replace("\\n", "\n")

        //设置更新按钮
        dialog.findViewById<TextView>(R.id.tv_update)?.apply {
            // The final-name path decides the label once, but the click checks the file again.
            // That way, a file finished after the dialog opened gets installed instead of
            // downloaded again.
            val filePath = ApkNameUtil.apkFilePath(true, versionModel, destFileDir)
            text = if (FileUtils.isFileExists(filePath)) {
                "马上安装"
            } else {
                "马上更新"
            }
            setOnClickListener {
                if (FileUtils.isFileExists(filePath)) {
                    AppUtils.installApp(filePath)
                } else {
                    downloadApk(this, versionModel, destFileDir)
                }
            }
        }

        this.versionDialog = dialog
    }

    /**
     * Downloads under the apkFileName(false) name and renames to the apkFileName(true) name only
     * on success. This keeps a partial file from passing the existence check in showVersionDialog.
     */
    private fun downloadApk(v: TextView, data: VersionModel, destFileDir: String) {
        HttpHelper.downloadFile(data.download_url,
            object : FileCallback(destFileDir, ApkNameUtil.apkFileName(false, data)) {
                override fun onStart(request: Request<File, out Request<*, *>>?) {
                    super.onStart(request)
                    // The button stays disabled from start until onFinish, so repeated taps cannot
                    // start extra downloads.
                    v.isEnabled = false
                    HttpHelper.cancelTag(this@WebViewActivity.tag)
                }

                override fun downloadProgress(progress: Progress?) {
                    super.downloadProgress(progress)
                    progress?.fraction?.let {
                        // fraction runs from 0 to 1, so 0.374 becomes 37.4 and then shows as 37.
                        v.text = "下载中${(it * 100).toInt()}%..."
                    }
                }

                override fun onSuccess(response: Response<File>?) {
                    // Installs only if the rename succeeds, but the label switches to the install
                    // text either way.
                    if (FileUtils.rename(
                            ApkNameUtil.apkFilePath(false, data, destFileDir),
                            ApkNameUtil.apkFileName(true, data)
                        )
                    ) {
                        AppUtils.installApp(ApkNameUtil.apkFilePath(true, data, destFileDir))
                    }
                    v.text = "马上安装"
                }

                override fun onError(response: Response<File>?) {
                    super.onError(response)
                    v.text = "马上更新"
                    // Deletes the partial file under the temporary name so a later attempt starts
                    // fresh.
                    FileUtils.delete(ApkNameUtil.apkFilePath(false, data, destFileDir))
                }

                override fun onFinish() {
                    super.onFinish()
                    v.isEnabled = true
                }
            }, tag)
    }

    /**
     * Holds the chooser callback from the most recent onShowFileChooser, and a new chooser
     * replaces it.
     */
    var valueCallback: ValueCallback<Array<Uri>>? = null

    fun onShowFileChooserCallBack(uris: Array<Uri>?) {
        try {
            // Exceptions from delivering the result are swallowed, and a null callback makes this
            // a no-op.
            valueCallback?.onReceiveValue(uris)
        } catch (e: Exception) {
        }
    }

    private fun showRationaleDialog(activity: Activity, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest, describe: String) {
        // again(true) runs the system permission request, and again(false) skips it. The dialog
        // cannot be dismissed any other way.
        AlertDialog.Builder(activity, R.style.PermissionDialogStyle)
            .setTitle("权限申请")
            .setMessage("“${StringUtils.getString(R.string.app_name)}”需要获得以下权限才能正常使用\n$describe")
            .setPositiveButton("去申请") { _, _ -> shouldRequest.again(true) }
            .setNegativeButton("取消") { _, _ -> shouldRequest.again(false) }
            .setCancelable(false)
            .create().show()
    }

    fun showAppDetailsSettingsDialog(describe: String, message: String) {
        // The positive button opens this app's system settings page, where permissions denied
        // forever can still be granted. The negative button repeats the denial toast.
        AlertDialog.Builder(this, R.style.PermissionDialogStyle)
            .setTitle("权限申请")
            .setMessage("“${StringUtils.getString(R.string.app_name)}”需要获得以下权限才能正常使用\n$describe")
            .setPositiveButton("去申请") { _, _ -> PermissionUtils.launchAppDetailsSettings() }
            .setNegativeButton("取消") { _, _ -> ToastUtils.showLong(message) }
            .setCancelable(false)
            .create().show()
    }

    @SuppressLint("WrongConstant")
    fun requestPermissionsCallback(
        describe: String, message: String,
        permissions: Array<String>,
        success: () -> Unit, error: () -> Unit
    ) {

        PermissionUtils.permission(*permissions).rationale(object : PermissionUtils.OnRationaleListener {
            override fun rationale(activity: UtilsTransActivity, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
                showRationaleDialog(activity, shouldRequest, describe)
            }
        }).callback(object : PermissionUtils.FullCallback {
            override fun onGranted(granted: List<String>) {
                // success runs only when every requested permission was granted. For example, 3
                // requested and 3 granted calls it, while 3 requested and 2 granted calls neither
                // success nor error here.
                if (permissions.size == granted.size)
                    success()
                DebugLog.logDebug("granted = " + granted)
            }

            override fun onDenied(deniedForever: List<String>, denied: List<String>) {
                // The toast and error() run on any denial. The settings dialog is added only when
                // at least one permission was denied forever, since asking again cannot help
                // there.
                ToastUtils.showLong(message)
                error()
                if (deniedForever.isNotEmpty()) {
                    showAppDetailsSettingsDialog(describe, message)
                }
                DebugLog.logDebug("denied = $denied,deniedForever = $deniedForever")
            }
        }).request()
    }

    fun downloadPhoto(url: String) {
        // Prefixing the current milliseconds keeps repeated saves of the same URL from overwriting
        // each other, for example 12345_photo.jpg.
        val filePath =
            System.currentTimeMillis().toString() + "_" + FileUtils.getFileName(url)
        HttpHelper.downloadFile(url,
            object : FileCallback(PathUtils.getExternalPicturesPath(), filePath) {
                override fun onStart(request: Request<File, out Request<*, *>>?) {
                    super.onStart(request)
                    showLoadingLayout(android.R.color.transparent)
                }

                override fun onSuccess(response: Response<File>?) {
                    // Asks the system media scanner to index the saved file so it appears in
                    // gallery apps.
                    FileUtils.notifySystemToScan(response?.body())
                    ToastUtils.showShort("保存成功")
                }

                override fun onError(response: Response<File>?) {
                    super.onError(response)
                    ToastUtils.showShort("保存失败")
                }

                override fun onFinish() {
                    super.onFinish()
                    // onFinish hides the loading layout after both success and error, matching the
                    // show call in onStart.
                    hideLoadingLayout()
                }
            }, tag)
    }

    companion object {
        /**
         * The contact type strings the page passes to onCopyContacts to pick QQ, WeChat or a phone
         * call.
         */
        const val QQ_TYPE = "qq"
        const val WEIXIN_TYPE = "weixin"
        const val PHONE_TYPE = "phone"

        const val HTML_URL_EXTRA = "html_url"
        private const val IS_BACK_EXTRA = "is_back"

        /**
         * Only matched against the picker result in onActivityResult.
         */
        private const val REQUEST_CODE_PICK_IMAGE = 23

        /**
         * Puts the URL and the isBack flag into the intent. isBack defaults to true, which makes
         * the new page close every other activity.
         */
        fun start(context: Context, url: String, isBack: Boolean = true) {
            context.startActivity(
                Intent(context, WebViewActivity::class.java)
                    .putExtra(HTML_URL_EXTRA, url)
                    .putExtra(IS_BACK_EXTRA, isBack)
            )
        }
    }
}
