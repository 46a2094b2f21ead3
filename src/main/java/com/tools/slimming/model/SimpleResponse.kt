package com.tools.slimming.model

import java.io.Serializable

/**
 * 无数据的接口返回：只有 code 和 msg
 */
class SimpleResponse : Serializable {
    var code: Int = 0
    var msg: String? = null
}
