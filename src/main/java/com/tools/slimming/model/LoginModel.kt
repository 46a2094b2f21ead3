/*
 * Login result read by LoginStore.saveLogin. user_id stays 0 when absent.
 */
package com.tools.slimming.model

import java.io.Serializable

class LoginModel : Serializable {
    var user_id: Int = 0
    var token: String? = null
    var mobile: String? = null
}
