/*
 * Wraps the Umeng SDK in one stateless object. init starts the common SDK and then sets
 * page-collection mode and social-platform keys. The event methods pass analytics events to
 * MobclickAgent. platformLogin and platformLogout run third-party authorization through
 * UMShareAPI, reporting results through lambdas. getChannel and getTestDeviceInfo read channel
 * metadata and device identifiers. The platform keys are registered only by init, so it should run
 * before any platform login.
 */
package app.umeng

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.statistics.common.DeviceConfig
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import org.json.JSONObject

object UmengHelper {

    private const val CHANNEL_KEY = "UMENG_CHANNEL"

    private const val CHANNEL_PREFIX = "C"

    private const val DEVICE_ID_KEY = "device_id"

    private const val MAC_KEY = "mac"

    fun setProcessEvent(enabled: Boolean) {
        UMConfigure.setProcessEvent(enabled)
    }

    fun init(context: Context) {
        // Platform configuration is applied right after the common SDK starts, and this is the
        // only place setPlatformConfig is called.
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null)
        setPlatformConfig()
    }

    fun onKillProcess(context: Context) {
        MobclickAgent.onKillProcess(context)
    }

    fun onEventObject(context: Context, eventId: String, map: Map<String, Any>) {
        MobclickAgent.onEventObject(context, eventId, map)
    }

    /**
     * Any failure while reading the device id or MAC, or while building the JSON, returns an empty
     * string instead of throwing.
     */
    fun getTestDeviceInfo(context: Context): String {
        return try {
            val deviceInfo = JSONObject()
            deviceInfo.put(
                DEVICE_ID_KEY,
                DeviceConfig.getDeviceIdForGeneral(context)
            )
            deviceInfo.put(MAC_KEY, DeviceConfig.getMac(context))
            deviceInfo.toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Returns 0 when the metadata bundle or key is missing, the value is empty, or the stripped
     * text is not a number. For example, "C123" or "c123" gives 123, "C1C2" gives 12 because every
     * C is removed, and "abc" throws NumberFormatException, which is caught and gives 0.
     */
    fun getChannel(context: Context): Int {
        try {
            val appInfo = context.packageManager
                .getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            val channel = appInfo.metaData.getString(CHANNEL_KEY)
            if (!channel.isNullOrEmpty()) {
                // 渠道值形如 "C123"，去掉前缀（不区分大小写）后取数字
                return channel.replace(CHANNEL_PREFIX, "", true).toInt()
            }
        } catch (_: Exception) {
        }
        return 0
    }

    fun setLogEnabled(logEnabled: Boolean) {
        UMConfigure.setLogEnabled(logEnabled)
    }

    fun onEvent(context: Context, event: String) {
        MobclickAgent.onEvent(context, event)
    }

    fun onEventLabel(context: Context, event: String, label: String) {
        MobclickAgent.onEvent(context, event, label)
    }

    fun onEventMap(context: Context, event: String, map: Map<String, String>) {
        MobclickAgent.onEvent(context, event, map)
    }

    /**
     * 友盟第三方登录
     * @param activity 上下文
     * @param type 登录平台
     */
    fun platformLogin(
        activity: Activity,
        type: SHARE_MEDIA,
        onResult: (SHARE_MEDIA?, Map<String, String>?) -> Unit,
        onError: (SHARE_MEDIA?, Throwable?) -> Unit
    ) {

        // With no API instance the method returns silently, so neither onResult nor onError is
        // called.
        val umShareAPI = UMShareAPI.get(activity) ?: return

        val shareConfig = UMShareConfig()
        // Requires authorization before user info is fetched, and the config is attached to the
        // API instance before getPlatformInfo runs.
        shareConfig.isNeedAuthOnGetUserInfo(true)
        umShareAPI.setShareConfig(shareConfig)

        val authListener = object : UMAuthListener {
            // The platform and profile map go straight to onResult. onStart and onCancel do
            // nothing, so a cancelled login calls neither callback.
            override fun onComplete(user: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
                onResult(user, data)
            }

            override fun onStart(platform: SHARE_MEDIA?) {

            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable?) {
                onError(platform, throwable)
            }

            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {

            }
        }
        // Results come back only through authListener; nothing is returned to the caller.
        umShareAPI.getPlatformInfo(activity, type, authListener)
    }

    /**
     * 友盟第三方登出
     * @param activity 上下文
     * @param type 登出平台
     */
    fun platformLogout(
        activity: Activity,
        type: SHARE_MEDIA
    ) {
        val umShareAPI = UMShareAPI.get(activity) ?: return
        val authListener: UMAuthListener = object : UMAuthListener {
            override fun onComplete(user: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {

            }

            override fun onStart(platform: SHARE_MEDIA?) {

            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable?) {

            }

            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {

            }
        }
        // Removes the stored authorization for the given platform. Every listener method is empty,
        // so the caller learns nothing about success or failure.
        umShareAPI.deleteOauth(activity, type, authListener)
    }

    /**
     * Called only from init. It turns on automatic page collection and registers the app keys used
     * for platform logins.
     */
    private fun setPlatformConfig() {
        // 页面统计采用自动模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        PlatformConfig.setQQFileProvider("com.tools.slimming.fileprovider")
    }

}
