/*
 * Logs debug messages under one tag, printing a null message as "null".
 */
package app.util

import android.util.Log

object DebugLog {

    private const val TAG = "slimming"

    fun logDebug(msg: String?) {
        Log.d(TAG, msg ?: "null")
    }
}
