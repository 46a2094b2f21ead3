/*
 * Sets the status bar's icon contrast and background colour for an activity's window.
 */
package com.tools.slimming.util

import android.app.Activity
import android.view.WindowManager
import androidx.core.view.WindowInsetsControllerCompat

object StatusBarUtils {

    /** dark = true：状态栏使用深色图标（浅色背景） */
    fun setStatusBarMode(activity: Activity, dark: Boolean) {
        val window = activity.window
        // True selects dark icons. On releases without light status bars, the compat call has no
        // effect.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = dark
    }

    @Suppress("DEPRECATION")
    fun setStatusBarColor(activity: Activity, color: Int) {
        val window = activity.window
        // statusBarColor only shows when the window draws the system bar backgrounds and is not
        // translucent, so these two flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }
}
