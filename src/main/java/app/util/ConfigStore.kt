/*
 * Reads and writes app settings in the "config" preferences file through SPUtils.
 */
package app.util

import com.blankj.utilcode.util.SPUtils

/** 本地配置（SharedPreferences "config"） */
object ConfigStore {

    private const val KEY_DEVICE_ID = "unique_device_id"
    private const val KEY_PHONE = "phone_number"
    private const val KEY_PRIVACY = "privacy_authorized"

    /**
     * This is a getter, so SPUtils.getInstance runs on every access.
     */
    private val sp: SPUtils get() = SPUtils.getInstance("config")

    /**
     * An empty value means no id is saved yet, and DeviceUtil.resolveDeviceId treats it that way.
     */
    var uniqueDeviceId: String
        get() = sp.getString(KEY_DEVICE_ID, "")
        set(value) = sp.put(KEY_DEVICE_ID, value)

    /** 最近一次登录使用的手机号 */
    fun getPhoneNumber(): String = sp.getString(KEY_PHONE, "")

    internal fun setPhoneNumber(phone: String) = sp.put(KEY_PHONE, phone)

    /**
     * Stays false until setPrivacyAuthorized(true) is stored.
     */
    fun isPrivacyAuthorized(): Boolean = sp.getBoolean(KEY_PRIVACY, false)

    fun setPrivacyAuthorized(authorized: Boolean) = sp.put(KEY_PRIVACY, authorized)
}
