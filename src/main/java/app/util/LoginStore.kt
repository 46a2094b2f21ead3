/*
 * Keeps the user id and token in the "login" preferences file. isLoggedIn and AuthInterceptor both
 * go by the token alone, so an empty token counts as logged out.
 */
package app.util

import com.blankj.utilcode.util.SPUtils
import com.tools.slimming.model.LoginModel

/** 登录信息（SharedPreferences "login"） */
object LoginStore {

    private const val KEY_USER_ID = "user_id"
    private const val KEY_TOKEN = "token"

    private val sp: SPUtils get() = SPUtils.getInstance("login")

    fun saveLogin(model: LoginModel) {
        sp.put(KEY_USER_ID, model.user_id)
        // A null token is stored as an empty string, which isLoggedIn treats as logged out.
        setToken(model.token.orEmpty())
        // 记住登录手机号，下次登录时预填
        model.mobile?.takeIf { it.isNotEmpty() }?.let { ConfigStore.setPhoneNumber(it) }
    }

    /** 未登录时为 0 */
    fun getUserId(): Int = sp.getInt(KEY_USER_ID, 0)

    /**
     * Null when nothing is saved, for example after clearLogin.
     */
    fun getToken(): String? = sp.getString(KEY_TOKEN, null)

    fun setToken(token: String) = sp.put(KEY_TOKEN, token)

    fun isLoggedIn(): Boolean = !getToken().isNullOrEmpty()

    /** 手机号保留，只清除用户与 token */
    fun clearLogin() {
        sp.remove(KEY_USER_ID)
        sp.remove(KEY_TOKEN)
    }
}
