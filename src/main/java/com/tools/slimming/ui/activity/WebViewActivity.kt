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
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity
import com.lzy.okgo.model.Progress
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
import com.tools.slimming.utils.LoginHelper
import com.tools.slimming.widget.x5.WebViewJavascriptInterface
import com.tools.slimming.widget.x5.X5WebView
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zhihu.matisse.MimeType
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
import app.util.LoginStore
import e.a.a.d.a_2
import e.a.a.d.b1
import e.a.a.d.d_2
import e.a.a.d.e1
import e.a.a.d.f_2
import e.a.a.d.m0
import e.a.a.d.t
import e.a.a.d.v
import e.a.a.d.z
import e.f.a.b_2
import java.io.File

class WebViewActivity : BaseActivity<Unit>() {
    private fun jsLogin(userId: Int) {
        findViewById<X5WebView>(R.id.web)?.loadUrl("javascript:getLoginStatus($userId)")
    }

    override fun childLayoutResID(): Int? = R.layout.activity_web

    override fun initData() {
        KeyboardUtils.a(this)
        window.setFormat(PixelFormat.TRANSLUCENT)
        findViewById<X5WebView>(R.id.web)?.apply {
            setWebViewClient(object : WebViewClient() {
                override fun onPageFinished(webView: WebView?, url: String?) {
                    super.onPageFinished(webView, url)
                    hideLoadingLayout()
                }

                override fun onReceivedError(webView: WebView?, request: WebResourceRequest?, webError: WebResourceError?) {
                    super.onReceivedError(webView, request, webError)
                    hideLoadingLayout()
                }

                override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                    loadUrl(url)
                    return true
                }
            })
            setWebChromeClient(object : WebChromeClient() {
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
            addJavascriptInterface(object : WebViewJavascriptInterface {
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
                    return v.b()
                }

                @JavascriptInterface
                override fun getBrand(): String? {
                    return android.os.Build.BRAND
                }

                @JavascriptInterface
                override fun getChannel(): Int {
                    return UmengHelper.getChannel(App.instance.appContext)
                }

                @JavascriptInterface
                override fun getImei(slotIndex: Int): String? {
                    return DeviceUtil.getImei(App.instance.appContext, slotIndex)
                }

                @JavascriptInterface
                override fun getMacAddress(): String? {
                    return v.d()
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
                    return d_2.m()
                }

                @JavascriptInterface
                override fun getVersionName(): String? {
                    return d_2.n()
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
                    return DeviceUtil.getUniqueDeviceId(App.instance.appContext) {
                        ConfigStore.setUniqueDeviceId(it)
                        it
                    }
                }

                @JavascriptInterface
                override fun action(mailbox: String, event_type: String, teacher_id: Int, merchant: Int) {
                    HttpHelper.reportEvent(mailbox, event_type, teacher_id, merchant)
                }

                @JavascriptInterface
                override fun onBack() {
                    onFinish()
                }

                @JavascriptInterface
                override fun login() {
                    this@WebViewActivity.runOnUiThread {
                        this@WebViewActivity.showLoadingLayout(android.R.color.transparent)
                        LoginHelper.instance.start(this@WebViewActivity) { this@WebViewActivity.hideLoadingLayout() }
                    }
                }

                @JavascriptInterface
                override fun logout() {
                    this@WebViewActivity.runOnUiThread {
                        if (!LoginStore.isLoggedIn()) {
                            b_2.b.a(LogoutEvent)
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
                        e1.b("复制失败")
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
        if (intent.getBooleanExtra(IS_BACK_EXTRA, true))
            a_2.b()
    }

    override fun initStatusBar() {
        super.initStatusBar()
        //沉浸式状态栏 这儿设置透明色
        f_2.b(this, c.j.d.d_2.a(App.instance.appContext, android.R.color.transparent))
    }

    fun logoutApi() {
        HttpHelper.sendPost("loginOut", object : JsonCallback<SimpleResponse>() {
            override fun b(resp: e.h.a.k.b_2<SimpleResponse>?) {
            }
        })
    }

    fun onFinish() {
        finish()
    }

    fun platformLogout() {
        UmengHelper.platformLogout(this, SHARE_MEDIA.WEIXIN)
        UmengHelper.platformLogout(this, SHARE_MEDIA.QQ)
    }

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

    override fun sendRequest(tag: String, success: (data: Unit) -> Unit, error: () -> Unit) {

        intent.getStringExtra(HTML_URL_EXTRA)?.let {
            findViewById<X5WebView>(R.id.web)?.loadUrl(it)
        }

        val versionCallback = object : JsonCallback<LzyResponse<VersionModel>>() {
            override fun b(resp: e.h.a.k.b_2<LzyResponse<VersionModel>>?) {
                resp?.a()?.data?.let {
                    m0.I().apply {
                        if (TextUtils.isEmpty(it.download_url) or TextUtils.isEmpty(this))
                        else
                            showVersionDialog(it, this)
                    }
                }
            }
        }

        val params = HttpHelper.getHttpParams2()
        params.put("os", "android")
        params.put("channel_id", UmengHelper.getChannel(App.instance.appContext))

        HttpHelper.sendGet("versionUpdate", versionCallback, tag, params)
    }

    public override fun dispatchMessageEvent(obj: ObjMessage) {
        when (obj.tag) {
            1 -> jsLogin(obj.data as Int)
        }
    }

    override fun useEventBus(): Boolean = true

    /**是否使用Loading界面效果*/
    override fun useLoadingLayout(): Boolean = false

    override fun setData(data: Unit) {}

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

    private var versionDialog: Dialog? = null

    override fun onDestroy() {
        findViewById<X5WebView>(R.id.web)?.destroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById<X5WebView>(R.id.web)?.let {
                if (it.canGoBack()) {
                    it.goBack()
                    true
                } else {
                    if (intent.getBooleanExtra(IS_BACK_EXTRA, true)) {
                        a_2.g()
                        true
                    } else
                        super.onKeyDown(keyCode, event)
                }
            } ?: super.onKeyDown(keyCode, event)
        } else super.onKeyDown(keyCode, event)
    }

    fun showVersionDialog(versionModel: VersionModel, destFileDir: String) {

        val padding = t.a(30f)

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
            val filePath = ApkNameUtil.apkFilePath(true, versionModel, destFileDir)
            text = if (z.x(filePath)) {
                "马上安装"
            } else {
                "马上更新"
            }
            setOnClickListener {
                if (z.x(filePath)) {
                    d_2.n(filePath)
                } else {
                    downloadApk(this, versionModel, destFileDir)
                }
            }
        }

        this.versionDialog = dialog
    }

    private fun downloadApk(v: TextView, data: VersionModel, destFileDir: String) {
        HttpHelper.downloadFile(data.download_url,
            object : e.h.a.f.d_2(destFileDir, ApkNameUtil.apkFileName(false, data)) {
                override fun a(request: Request<File, out Request<*, *>>?) {
                    super.a(request)
                    v.isEnabled = false
                    HttpHelper.cancelTag(this@WebViewActivity.tag)
                }

                override fun b(progress: Progress?) {
                    super.b(progress)
                    progress?.fraction?.let {
                        v.text = "下载中${(it * 100).toInt()}%..."
                    }
                }

                override fun b(response: e.h.a.k.b_2<File>?) {
                    if (z.c(
                            ApkNameUtil.apkFilePath(false, data, destFileDir),
                            ApkNameUtil.apkFileName(true, data)
                        )
                    ) {
                        d_2.n(ApkNameUtil.apkFilePath(true, data, destFileDir))
                    }
                    v.text = "马上安装"
                }

                override fun a(response: e.h.a.k.b_2<File>?) {
                    super.a(response)
                    v.text = "马上更新"
                    z.d(ApkNameUtil.apkFilePath(false, data, destFileDir))
                }

                override fun a() {
                    super.a()
                    v.isEnabled = true
                }
            }, tag)
    }

    var valueCallback: ValueCallback<Array<Uri>>? = null

    fun onShowFileChooserCallBack(uris: Array<Uri>?) {
        try {
            valueCallback?.onReceiveValue(uris)
        } catch (e: Exception) {
        }
    }

    private fun showRationaleDialog(activity: Activity, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest, describe: String) {
        AlertDialog.Builder(activity, R.style.PermissionDialogStyle)
            .setTitle("权限申请")
            .setMessage("“${b1.a(R.string.app_name)}”需要获得以下权限才能正常使用\n$describe")
            .setPositiveButton("去申请") { _, _ -> shouldRequest.again(true) }
            .setNegativeButton("取消") { _, _ -> shouldRequest.again(false) }
            .setCancelable(false)
            .create().show()
    }

    fun showAppDetailsSettingsDialog(describe: String, message: String) {
        AlertDialog.Builder(this, R.style.PermissionDialogStyle)
            .setTitle("权限申请")
            .setMessage("“${b1.a(R.string.app_name)}”需要获得以下权限才能正常使用\n$describe")
            .setPositiveButton("去申请") { _, _ -> PermissionUtils.launchAppDetailsSettings() }
            .setNegativeButton("取消") { _, _ -> e1.a(message) }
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
                if (permissions.size == granted.size)
                    success()
                DebugLog.logDebug("granted = " + granted)
            }

            override fun onDenied(deniedForever: List<String>, denied: List<String>) {
                e1.a(message)
                error()
                if (deniedForever.isNotEmpty()) {
                    showAppDetailsSettingsDialog(describe, message)
                }
                DebugLog.logDebug("denied = $denied,deniedForever = $deniedForever")
            }
        }).request()
    }

    fun downloadPhoto(url: String) {
        val filePath =
            System.currentTimeMillis().toString() + "_" + z.p(url)
        HttpHelper.downloadFile(url,
            object : e.h.a.f.d_2(m0.z(), filePath) {
                override fun a(request: Request<File, out Request<*, *>>?) {
                    super.a(request)
                    showLoadingLayout(android.R.color.transparent)
                }

                override fun b(response: e.h.a.k.b_2<File>?) {
                    z.C(response?.a())
                    e1.b("保存成功")
                }

                override fun a(response: e.h.a.k.b_2<File>?) {
                    super.a(response)
                    e1.b("保存失败")
                }

                override fun a() {
                    super.a()
                    hideLoadingLayout()
                }
            }, tag)
    }

    companion object {
        const val QQ_TYPE = "qq"
        const val WEIXIN_TYPE = "weixin"
        const val PHONE_TYPE = "phone"

        const val HTML_URL_EXTRA = "html_url"
        private const val IS_BACK_EXTRA = "is_back"

        private const val REQUEST_CODE_PICK_IMAGE = 23

        fun start(context: Context, url: String, isBack: Boolean = true) {
            context.startActivity(
                Intent(context, WebViewActivity::class.java)
                    .putExtra(HTML_URL_EXTRA, url)
                    .putExtra(IS_BACK_EXTRA, isBack)
            )
        }
    }
}
