/*
 * Screen helpers: a reflective notch check that is false whenever the vendor class or method is
 * absent, full-screen sizes in dp, and rounding from dp to pixels.
 */
package app.util.screen

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object OSUtils {

    /** 华为刘海屏（API 28 以下，厂商接口） */
    fun needsCutoutAdapt(activity: Activity): Boolean = try {
        val cls = activity.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
        cls.getMethod("hasNotchInScreen").invoke(null) as Boolean
    } catch (e: Exception) {
        false
    }

    /**
     * For example, 1080 px at density 3 gives 360 dp.
     */
    fun getScreenWidthDp(ctx: Context): Float = metrics(ctx).let { it.widthPixels / it.density }

    fun getScreenHeightDp(ctx: Context): Float = metrics(ctx).let { it.heightPixels / it.density }

    /**
     * Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, which gives 28
     * px.
     */
    fun dp2px(ctx: Context, dp: Float): Int = (dp * ctx.resources.displayMetrics.density + 0.5f).toInt()

    /** 整个屏幕（含状态栏、导航栏）的尺寸 */
    @Suppress("DEPRECATION")
    private fun metrics(ctx: Context): DisplayMetrics {
        val dm = DisplayMetrics()
        val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        // getRealMetrics includes the system bars, so sizes exceed the app's usable area. Without
        // a WindowManager, the resource metrics are copied instead.
        if (wm != null) wm.defaultDisplay.getRealMetrics(dm) else dm.setTo(ctx.resources.displayMetrics)
        return dm
    }
}
