/*
 * Checks UmengHelper in a single Robolectric test that walks through its jobs in order: init,
 * event forwarding, reading the channel from meta-data, the device-info JSON, and a WeChat login
 * followed by logout. The steps share the application, its package manager and the analytics event
 * record, so the order matters. The record is cleared before and after the event checks. The login
 * must complete before logout can be shown to remove the authorisation.
 */
package com.tools.slimming

import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Bundle
import android.provider.Settings
import app.umeng.UmengHelper
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UmengHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun umengHelperJobs() {
        // init (App.onCreate runs it too): analytics and the platforms are set up
        UmengHelper.init(app)
        assertTrue(UMConfigure.isInitialized())
        assertEquals(MobclickAgent.PageMode.AUTO, MobclickAgent.getPageCollectionMode())
        assertEquals("YOUR_WEIXIN_APP_ID", PlatformConfig.get("weixin.appId"))
        assertEquals("com.tools.slimming.fileprovider", PlatformConfig.get("qq.fileProvider"))

        // events reach analytics (its record is static: clear it first)
        MobclickAgent.clearEvents()
        UmengHelper.onEvent(app, "e1")
        UmengHelper.onEventLabel(app, "e2", "lbl")
        UmengHelper.onEventMap(app, "e3", mapOf("k" to "v"))
        UmengHelper.onEventObject(app, "e4", mapOf("n" to 1))
        // The four calls are recorded in call order. Each entry is the event name, followed by the
        // label or the map when one was passed.
        assertEquals("[e1, e2 lbl, e3 {k=v}, e4 {n=1}]", MobclickAgent.getEvents().toString())
        // Clearing the record again keeps these four events out of later checks in the same JVM.
        MobclickAgent.clearEvents()

        // channel from the UMENG_CHANNEL meta-data
        assertEquals(0, UmengHelper.getChannel(app))
        // This is the package manager's stored ApplicationInfo, so setting metaData on it is what
        // the next getChannel call reads.
        val appInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        appInfo.metaData = Bundle().apply { putString("UMENG_CHANNEL", "C12") }
        assertEquals(12, UmengHelper.getChannel(app))
        appInfo.metaData.putString("UMENG_CHANNEL", "CX")
        assertEquals(0, UmengHelper.getChannel(app))

        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        // The device info is a JSON string whose device_id is the ANDROID_ID just set, and it must
        // carry a mac key.
        val device = JSONObject(UmengHelper.getTestDeviceInfo(app))
        assertEquals("a1b2c3", device.getString("device_id"))
        assertTrue(device.has("mac"))

        // logout removes an authorisation the (test-granted) login made
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var openid: String? = null
        // The error callback fails the test, and the success callback keeps the openid from the
        // data map.
        UmengHelper.platformLogin(activity, SHARE_MEDIA.WEIXIN, { _, data -> openid = data?.get("openid") }, { _, e -> fail("$e") })
        // completeAuth finishes the pending login with openid o1. It returns true only when a
        // login was waiting for it.
        assertTrue(UMShareAPI.completeAuth(mapOf("openid" to "o1")))
        assertEquals("o1", openid)
        assertTrue(SHARE_MEDIA.WEIXIN in UMShareAPI.get(activity).authorizedPlatforms)
        UmengHelper.platformLogout(activity, SHARE_MEDIA.WEIXIN)
        assertFalse(SHARE_MEDIA.WEIXIN in UMShareAPI.get(activity).authorizedPlatforms)
    }
}
