/*
 * Sets up the app's single OkGo HTTP client and wraps its requests. initOkGo must run first: it
 * installs a logging interceptor and then AuthInterceptor, sets 10-second timeouts, turns off
 * caching and retries, and adds device headers and a version parameter that are read once and sent
 * with every request. sendPost, sendGet and downloadFile resolve relative paths against a base
 * address taken from a system property. They run asynchronously and can be tagged so cancelTag can
 * drop them. Helper builders produce paging and device parameter sets, getSignParams derives an
 * MD5 signature, and action posts an analytics event while also reporting it to Umeng.
 */
package com.tools.slimming.http

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import android.text.TextUtils
import app.api.AuthInterceptor
import app.api.callback.ApiCallback
import app.util.ConfigStore
import app.util.DebugLog
import app.util.DeviceUtil
import app.util.LoginStore
import app.umeng.UmengHelper
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.Callback
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.GetRequest
import com.tools.slimming.App
import com.tools.slimming.model.SimpleResponse
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import okhttp3.OkHttpClient

object HttpHelper {

    private const val WX = "wx"
    private const val MERCHANT = "merchant"


    const val TIMESTAMP = "timestamp"

    private const val IDFA = "idfa"
    const val ANDROID = "android"

    const val OS = "os"
    const val AUTHORIZATION = "Authorization"
    const val TOKEN = "token"
    const val SIGN = "sign"
    const val MOBILE = "mobile"
    const val CODE = "code"

    const val OPENID = "openid"

    const val OPEN_ID = "open_id"

    const val SOURCE = "source"

    /**
     * 10 * 1000 = 10000 ms, used alike for the connect, read and write timeouts.
     */
    private const val DEFAULT_TIMEOUT = 10 * 1000L
    /**
     * Appended last, under the sign key, to the string hashed by getSignParams.
     */
    private const val SECRET_KEY = "YOUR_SECRET_KEY"

    const val VERSION = "version"

    private const val DATA = "data"

    private const val MANUFACTURER = "manufacturer"

    private const val BRAND = "brand"

    private const val MODEL = "model"

    private const val VERSION_RELEASE = "version_release"

    private const val VERSION_SDK_INT = "version_sdk_int"

    private const val VERSION_NAME = "version_name"

    private const val VERSION_CODE = "version_code"

    private const val MAC_ADDRESS = "mac_address"

    private const val ANDROID_ID = "android_id"

    private const val IMEI1 = "imei1"

    private const val IMEI2 = "imei2"

    private const val OAID = "oaid"


    const val CHANNEL_ID = "channel_id"

    private const val LIMIT = "limit"

    private const val PAGE = "page"

    /**
     * Sent as limit with every paged request built by getHttpParams(pageNum).
     */
    const val PAGE_SIZE = 10

    private const val DEVICE_ID = "device_id"

    private const val HTTP = "http"


    private const val HTTPS = "https"

    /**
     * 接口基础地址的设置项（系统属性），未设置时使用正式地址
     */
    const val BASE_URL_KEY = "slimming.api"

    /**
     * 事件名称
     */
    private const val EVENT_TYPE = "event_type"

    private const val USER_ID = "user_id"

    /**
     * 老師ID
     */
    private const val TEACHER_ID = "teacher_id"

    fun initOkGo(app: Application) {

        //日志拦截器
        val interceptor = HttpLoggingInterceptor("data")
        //log打印级别，决定了log显示的详细程度
        interceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE)
        //log颜色级别，决定了log在控制台显示的颜色
        interceptor.setColorLevel(Level.OFF)


        // Interceptors run in the order added, so the logging interceptor sees each request before
        // AuthInterceptor handles it.
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(interceptor)
        builder.addInterceptor(AuthInterceptor())

        //超时时间设置
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)      //全局的连接超时时间
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)         //全局的读取超时时间
        builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)        //全局的写入超时时间

        // Common headers and params are computed only once here, so device values and version stay
        // fixed for the life of the process; sendPost and sendGet rely on this init having run.
        OkGo.getInstance().init(app)                                //必须调用初始化
                .setOkHttpClient(builder.build())                         //建议设置OkHttpClient，不设置将使用默认的
                .setCacheMode(CacheMode.NO_CACHE)       //全局统一缓存模式，不使用缓存
                .setCacheTime(-1)                                           //全局统一缓存时间，永不过期
                .addCommonHeaders(getHttpHeaders(app))
                .addCommonParams(getHttpParams())
                .retryCount = 0
    }

    /**
     * A bare getHttpParams() call inside this object resolves to this overload, since Kotlin
     * prefers the candidate that needs no default arguments; initOkGo and action both get this
     * version-only set.
     */
    private fun getHttpParams(): HttpParams {

        val params = HttpParams()
        params.put(VERSION, AppUtils.getAppVersionName())
        return params
    }

    fun getHttpParams(pageNum: Int = 0): HttpParams {
        val params = HttpParams()
        // Example: pageNum 3 gives page=3 and limit=10; 0 or a negative value leaves the params
        // empty for unpaged calls.
        if (pageNum > 0) {
            params.put(PAGE, pageNum)
            params.put(LIMIT, PAGE_SIZE)
        }
        return params
    }

    private fun getHttpHeaders(application: Application): HttpHeaders {
        val headers = HttpHeaders()
        headers.put(OS, ANDROID)
        headers.put(MANUFACTURER, Build.MANUFACTURER)
        headers.put(BRAND, Build.BRAND)
        headers.put(MODEL, Build.MODEL)
        headers.put(VERSION_RELEASE, Build.VERSION.RELEASE)
        headers.put(VERSION_SDK_INT, Build.VERSION.SDK_INT.toString())
        headers.put(VERSION_NAME, AppUtils.getAppVersionName())
        headers.put(VERSION_CODE, AppUtils.getAppVersionCode().toString())
        headers.put(MAC_ADDRESS, DeviceUtils.getMacAddress())
        headers.put(ANDROID_ID, DeviceUtils.getAndroidID())
        headers.put(IMEI1, DeviceUtil.getImei(application, 0))
        headers.put(IMEI2, DeviceUtil.getImei(application, 1))
        // The lambda stores whatever id it receives in ConfigStore.uniqueDeviceId and returns it
        // unchanged as the header value.
        headers.put(DEVICE_ID, DeviceUtil.resolveDeviceId(application) { deviceId ->
            ConfigStore.uniqueDeviceId = deviceId
            deviceId
        })
        headers.put(OAID, DeviceUtil.getAppChannel())
        headers.put(CHANNEL_ID, UmengHelper.getChannel(application).toString())
        return headers
    }

    fun getDeviceParams(): HttpParams {
        val params = HttpParams()
        params.put(OS, ANDROID)
        // The idfa key is always sent, with an empty value.
        params.put(IDFA, "")
        params.put(IMEI1, DeviceUtil.getImei(App.getAppContext(), 0))
        params.put(IMEI2, DeviceUtil.getImei(App.getAppContext(), 1))
        params.put(OAID, DeviceUtil.getAppChannel())
        params.put(ANDROID_ID, DeviceUtils.getAndroidID())
        params.put(CHANNEL_ID, UmengHelper.getChannel(App.getAppContext()))
        params.put(DEVICE_ID, DeviceUtil.resolveDeviceId(App.getAppContext()) { deviceId ->
            ConfigStore.uniqueDeviceId = deviceId
            deviceId
        })
        return params
    }

    fun <T> sendPost(url: String, callback: Callback<T>, tag: Any? = null, params: HttpParams? = null) {
        // OkGo runs the request asynchronously and reports through callback; the common headers
        // and params from initOkGo are sent along with any params given here.
        val postRequest = OkGo.post<T>(getUrl(url))
        // A tag lets cancelTag drop this request later.
        if (tag != null) {
            postRequest.tag(tag)
        }
        if (params != null) {
            postRequest.params(params)
        }
        postRequest.execute(callback)
    }

    /**
     * 按key排序拼接参数并附加密钥，取MD5小写作为签名
     */
    @SuppressLint("DefaultLocale")
    fun getSignParams(urlParamsMap: LinkedHashMap<String, MutableList<String>>): String {

        val buffer = StringBuffer()
        // Keys are sorted in natural String order and only the first value of each list is read,
        // so every list needs at least one entry. Example: {b:[2], a:[1]} builds a:1,b:2,sign:
        // followed by the secret, before hashing.
        urlParamsMap.toSortedMap().forEach {
            buffer.append(it.key).append(":").append(it.value[0]).append(",")
        }
        val sb = buffer.append(SIGN).append(":").append(SECRET_KEY).toString()
        val encryptMD5ToString = EncryptUtils.encryptMD5ToString(sb)

        // EncryptUtils returns an uppercase hex digest; lowercasing uses the default locale, hence
        // the DefaultLocale suppression.
        return encryptMD5ToString.toLowerCase()

    }

    /**
     * 相对路径拼接接口基础地址
     */
    private fun getUrl(url: String): String {

        // Any url containing http anywhere is used as given. A path such as action becomes the
        // base address plus action, with the base read from the BASE_URL_KEY system property or
        // its built-in default.
        return if (url.contains(HTTP).not() && url.contains(HTTPS).not()) {

            "${System.getProperty(BASE_URL_KEY, "https://api.backend.example/api/v1/")}${url}"
        } else {

            url
        }
    }

    fun <T> sendGet(url: String, callback: Callback<T>, tag: Any? = null, params: HttpParams? = null) {
        val getRequest: GetRequest<T> = OkGo.get(getUrl(url))
        if (tag != null) {
            getRequest.tag(tag)
        }
        if (params != null) {
            getRequest.params(params)
        }
        getRequest.execute(callback)

    }

    fun downloadFile(url: String, callback: FileCallback, tag: Any? = null) {
        // Goes through sendGet, so a relative path gets the base address prefix and FileCallback
        // receives the downloaded file.
        sendGet(url, callback, tag)
    }

    fun cancelTag(any: Any) {

        // Cancels every queued or running OkGo request carrying this tag.
        OkGo.getInstance().cancelTag(any)
    }

    private class ActionCallback : ApiCallback<SimpleResponse>() {

        override fun onError(response: Response<SimpleResponse>?) {
            // A null response counts as code 0 and is logged like any other non-200 code.
            val code = response?.code() ?: 0
            if (code != 200) {
                DebugLog.logDebug("action code = ${response?.code() ?: 0}")
            }
        }

    }

    fun action(mailbox: String = "", event_type: String, teacher_id: Int = 0, merchant: Int = 0) {
        // An empty event name sends nothing to the server or to Umeng.
        if (TextUtils.isEmpty(event_type)) {
            return
        }
        val callback = ActionCallback()
        // Starts from the version-only params; channel_id, os and device_id here repeat values
        // already sent as common headers.
        val params = getHttpParams()
        params.put(CHANNEL_ID, UmengHelper.getChannel(App.getAppContext()))
        params.put(EVENT_TYPE, event_type)
        params.put(OS, ANDROID)
        params.put(USER_ID, LoginStore.getUserId())
        params.put(TEACHER_ID, teacher_id)
        params.put(MERCHANT, merchant)
        params.put(DEVICE_ID, DeviceUtil.resolveDeviceId(App.getAppContext()) { deviceId ->
            ConfigStore.uniqueDeviceId = deviceId
            deviceId
        })
        // The mailbox argument is sent under the wx key and defaults to an empty string.
        params.put(WX, mailbox)
        // A relative path, so the event is posted to the base address plus action; the result
        // reaches only ActionCallback, which logs failures.
        sendPost("action", callback, params = params)

        // The Umeng event carries only the user and teacher ids, not the merchant or mailbox
        // values.
        val map = mapOf(USER_ID to LoginStore.getUserId(), TEACHER_ID to teacher_id)
        UmengHelper.onEventObject(App.getAppContext(), event_type, map)
    }
}
