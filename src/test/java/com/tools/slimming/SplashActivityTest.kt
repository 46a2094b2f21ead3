package com.tools.slimming

import android.widget.TextView
import com.tools.slimming.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun firstLaunchShowsPrivacyDialog() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val privacy = dialog.findViewById<TextView>(R.id.tv_privacy).text.toString()
        assertEquals("欢迎来到减肥导师！", privacy.lines().first())
        assertEquals("不同意", dialog.findViewById<TextView>(R.id.tv_cancel).text)
        assertEquals("同意", dialog.findViewById<TextView>(R.id.tv_ok).text)
    }
}
