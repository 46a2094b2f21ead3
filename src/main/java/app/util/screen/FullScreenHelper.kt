/*
 * Makes a window full screen, with layout extending past the system bars. Where the vendor
 * LayoutParamsEx class exists, it also sets that class's notch flag through reflection.
 */
package app.util.screen

import android.view.View
import android.view.Window
import android.view.WindowManager

/** 全屏并允许内容延伸到刘海区域（华为 API 28 以下） */
object FullScreenHelper {

    // 华为 LayoutParamsEx 的刘海区域标志
    private const val HW_FLAG_NOTCH_SUPPORT = 0x00010000

    @Suppress("DEPRECATION")
    fun apply(window: Window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        try {
            val params = window.attributes
            val cls = Class.forName("com.huawei.android.view.LayoutParamsEx")
            // The flag is added through a wrapper built around params. Reassigning
            // window.attributes afterwards makes the window apply the changed attributes. A
            // missing class or method throws and ends in the catch.
            val ex = cls.getConstructor(WindowManager.LayoutParams::class.java).newInstance(params)
            cls.getMethod("addHwFlags", Int::class.javaPrimitiveType).invoke(ex, HW_FLAG_NOTCH_SUPPORT)
            window.attributes = params
        } catch (e: Exception) {
            // 非华为系统：上面的窗口标志已足够
        }
    }
}
