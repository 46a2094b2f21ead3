/*
 * Collects device identifiers and the build channel. resolveDeviceId prefers the id saved in
 * ConfigStore. Otherwise it derives a 32-character hex id and hands it to the caller's block,
 * whose return value becomes the result.
 */
package app.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.Utils
import java.util.UUID

object DeviceUtil {

    private const val CHANNEL_KEY = "UMENG_CHANNEL"

    // 部分机型共用的无效 ANDROID_ID
    private const val BAD_ANDROID_ID = "9774d56d682e549c"

    /** 无 READ_PHONE_STATE 权限、无电话功能或系统拒绝时返回 "" */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(ctx: Context, slot: Int): String {
        // Without READ_PHONE_STATE the platform calls below would throw, so the method returns
        // early.
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED
        ) return ""
        val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return ""
        // getImei needs API 26, so older releases use getDeviceId(slot). Any exception, including
        // a SecurityException, yields an empty string.
        return try {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) tm.getImei(slot) else tm.getDeviceId(slot)).orEmpty()
        } catch (e: Exception) {
            ""
        }
    }

    /** 已保存的 id 直接返回；否则由 ANDROID_ID（或随机 UUID）生成，交给 block 处理并返回其结果 */
    fun resolveDeviceId(ctx: Context, block: (String) -> String): String {
        val saved = ConfigStore.uniqueDeviceId
        if (saved.isNotEmpty()) return saved
        val androidId = try {
            DeviceUtils.getAndroidID()
        } catch (e: Exception) {
            ""
        }
        // An empty, missing or known-invalid ANDROID_ID falls back to a random UUID, which differs
        // on every call until some id is saved.
        val uuid = if (androidId.isNullOrEmpty() || androidId == BAD_ANDROID_ID) {
            UUID.randomUUID()
        } else {
            // A name-based UUID of package name plus ANDROID_ID stays the same for as long as
            // ANDROID_ID does.
            UUID.nameUUIDFromBytes((ctx.packageName + androidId).toByteArray())
        }
        // Dashes are removed, so the 36-character UUID text becomes 32 hex characters.
        return block(uuid.toString().replace("-", ""))
    }

    /** application 的 UMENG_CHANNEL meta-data，没有时为 "" */
    fun getAppChannel(): String {
        val app = Utils.getApp()
        return try {
            // metaData is null when the application declares none. toString also covers channel
            // values the platform parsed as numbers.
            app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(CHANNEL_KEY)?.toString().orEmpty()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
