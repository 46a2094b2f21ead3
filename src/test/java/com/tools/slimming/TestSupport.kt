package com.tools.slimming

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.blankj.utilcode.util.SPUtils
import com.tools.slimming.http.HttpHelper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Shared by the tests: the backend replacement on 127.0.0.1 and waiting for async work. */
object TestSupport {

    /** Starts the backend replacement and points the app at it. */
    fun startBackend(): BackendServer {
        val server = BackendServer.start(0)
        System.setProperty(HttpHelper.BASE_URL_KEY, server.baseUrl())
        return server
    }

    /** Empties the app's stores: blankj SPUtils keeps its instances (and their values) across tests. */
    fun clearStores() = listOf("config", "login").forEach { SPUtils.getInstance(it).clear(true) }

    /** Runs the main looper until [done] holds (HTTP answers arrive from okhttp's threads). */
    fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Text of the latest toast (blankj ToastUtils shows a custom view). */
    fun latestToast(): String? = ShadowToast.getLatestToast()?.view?.let { texts(it).firstOrNull() }
        ?: ShadowToast.getTextOfLatestToast()

    /** Texts of every shown TextView under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
