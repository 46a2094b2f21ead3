/*
 * Notch support through hidden system APIs. needsAdapt reads a system property and is true only
 * when it equals 1. apply sets full-screen window flags and then, where Window has addExtraFlags,
 * the notch flags.
 */
package app.util.screen

import android.app.Activity
import android.view.Window
import android.view.WindowManager

/** 小米刘海屏适配（API 28 以下，MIUI 接口） */
object ScreenAdapter {

    // MIUI extraFlags：竖屏、横屏都使用耳朵区
    private const val MIUI_NOTCH_FLAGS = 0x00000100 or 0x00000200 or 0x00000400

    fun needsAdapt(activity: Activity): Boolean = try {
        val cls = activity.classLoader.loadClass("android.os.SystemProperties")
        // With a default of 0, a missing property and any reflection failure both count as no
        // notch.
        cls.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
            .invoke(null, "ro.miui.notch", 0) == 1
    } catch (e: Exception) {
        false
    }

    fun apply(window: Window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        try {
            // addExtraFlags exists only on some builds, hence reflection. Elsewhere the exception
            // is swallowed and only the standard flags remain.
            Window::class.java.getMethod("addExtraFlags", Int::class.javaPrimitiveType)
                .invoke(window, MIUI_NOTCH_FLAGS)
        } catch (e: Exception) {
            // 非 MIUI：只保留窗口标志
        }
    }
}
