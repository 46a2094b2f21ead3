/*
 * Base OkGo callback whose success handler does nothing. On error, an empty or missing exception
 * message falls back to a fixed network-error text, which is shown as a toast while the given
 * activity is alive and is only logged otherwise.
 */
package app.api.callback

import android.app.Activity
import app.util.DebugLog
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response

/**
 * 接口回调：出错时有可用的 activity 就提示错误信息，否则只打日志
 */
open class ApiCallback<T>(private val activity: Activity? = null) : JsonCallback<T>() {

    override fun onSuccess(response: Response<T>?) {
    }

    override fun onError(response: Response<T>?) {
        val msg = response?.exception?.message?.takeIf { it.isNotEmpty() } ?: "网络错误"
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            ToastUtils.showShort(msg)
        } else {
            DebugLog.logDebug(msg)
        }
    }
}
