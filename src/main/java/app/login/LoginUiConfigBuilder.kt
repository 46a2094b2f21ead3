/*
 * Builds the portrait configuration for the one-key login page. A layout offering phone, WeChat
 * and QQ login is inflated, and each of those views sends its PlatForm value to the caller's
 * platformLogin. That view, the logo and button drawables, colours, fixed sizes, and the user and
 * privacy agreement links all go into ShanYanUIConfig.Builder.
 */
package app.login

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.example.shanyanlib.PlatForm

object LoginUiConfigBuilder {

    /**
     * Adds 0.5 before truncating, which rounds to the nearest dp; for example, 1080 px at density
     * 3 gives 360.5, which becomes 360.
     */
    private fun px2dp(px: Float): Int {
        val metrics = Resources.getSystem().displayMetrics
        return (px / metrics.density + 0.5f).toInt()
    }

    private fun dp2px(dp: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    fun getPortraitUiConfig(
        context: Context,
        agreement_user_html: String,
        agreement_privacy_html: String,
        platformLogin: (PlatForm) -> Unit
    ): ShanYanUIConfig {

        //其他登录方式：手机号、微信、QQ
        val view: View =
            View.inflate(context, R.layout.other_login_layout, null)
        // The three listeners wrap the same callback, so the caller tells them apart only by the
        // PlatForm value.
        view.findViewById<TextView>(R.id.login_phone).setOnClickListener(PhoneClickListener(platformLogin))
        view.findViewById<ImageView>(R.id.iv_wx).setOnClickListener(WxClickListener(platformLogin))
        view.findViewById<ImageView>(R.id.iv_qq).setOnClickListener(QqClickListener(platformLogin))

        // The width argument is the screen width in dp minus 80. For example, 1080 px at density 3
        // gives 280. The inflated view is passed last, together with fixed numeric arguments.
        return ShanYanUIConfig.Builder()
            .a(true)

            .d(context.getDrawable(R.drawable.ic_logo))
            .l(64)
            .h(64)
            .k(60)
            .z(context.resources.getColor(R.color.title_color))
            .A(28)
            .k(true)
            .x(134)
            .c(context.getDrawable(R.drawable.button_bg))
            .a(48)
            .g(px2dp(context.resources.displayMetrics.widthPixels.toFloat()) - 80)
            .d(250)
            .f(16)
            .W(context.resources.getColor(R.color.text_color))
            .X(12)
            .V(164)
            .M(12)
            .a(
                context.resources.getColor(R.color.text_color),
                context.resources.getColor(R.color.themeColor)
            )
            .c(true)
            .b("用户协议", agreement_user_html)
            .d("隐私政策", agreement_privacy_html)
            .a("我同意", "及", "", "", "")
            .s(true)
            .l(false)
            .J(20)
            .u(true)
            .a(view, false, 0, 10, 0, 10, null)
            .build()
    }
}
