/*
 * Holds a nullable guide_url. It is Serializable, so it can travel in an Intent or Bundle.
 */
package com.tools.slimming.model

import java.io.Serializable

class UserModel : Serializable {
    var guide_url: String? = null
}
