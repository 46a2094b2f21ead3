/*
 * Launches external activities for links, the two chat apps and the dialer through start, which
 * adds NEW_TASK for non-activity contexts and returns false instead of throwing. The chat and
 * phone methods then send the contact value, teacher_id, event_type and merchant to
 * HttpHelper.action.
 */
package app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.tools.slimming.http.HttpHelper

/** 打开外部链接、QQ、微信、拨号；每次联系都上报 action */
object ContactUtil {

    private const val WECHAT_PACKAGE = "com.tencent.mm"

    fun openUrl(context: Context, url: String) {
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun openQq(context: Context, qq: String, teacher_id: Int, event_type: String, merchant: Int) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=$qq"))
        // resolveActivity is null when no app handles the mqqwpa scheme, and start returning false
        // gives the same toast instead of a crash.
        if (intent.resolveActivity(context.packageManager) == null || !start(context, intent)) {
            ToastUtils.showShort("未安装QQ")
        }
        // The report is sent even when the app could not be opened, in openWechat as well.
        report(qq, teacher_id, event_type, merchant)
    }

    fun openWechat(context: Context, wechat: String, teacher_id: Int, event_type: String, merchant: Int) {
        val intent = context.packageManager.getLaunchIntentForPackage(WECHAT_PACKAGE)
        if (intent == null || !start(context, intent)) ToastUtils.showShort("未安装微信")
        report(wechat, teacher_id, event_type, merchant)
    }

    fun callPhone(phone: String, teacher_id: Int, event_type: String, merchant: Int) {
        // A failure is ignored here with no toast. ACTION_DIAL only fills in the number, so no
        // call permission is needed.
        start(Utils.getApp(), Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        report(phone, teacher_id, event_type, merchant)
    }

    /** 无应用可打开时返回 false */
    private fun start(context: Context, intent: Intent): Boolean {
        // Starting an activity from a non-activity context, such as the application that callPhone
        // passes, requires NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    private fun report(value: String, teacher_id: Int, event_type: String, merchant: Int) {
        HttpHelper.action(mailbox = value, event_type = event_type, teacher_id = teacher_id, merchant = merchant)
    }
}
