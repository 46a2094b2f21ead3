// Stand-in for the customer-service chat SDK (app.chat.ChatHelper). No chat service here: it logs
// the user id and phone it is given, keeps the last ones for tests, and opens nothing.
package app.chat

import android.app.Activity
import android.util.Log

object ChatHelper {

    var lastUserId: String? = null
        private set
    var lastPhone: String? = null
        private set

    fun startChat(activity: Activity, userId: String, phone: String) {
        lastUserId = userId
        lastPhone = phone
        Log.i("ChatHelper", "startChat userId=$userId phone=$phone")
    }
}
