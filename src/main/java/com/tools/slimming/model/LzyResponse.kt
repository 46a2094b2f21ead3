/*
 * JsonCallback rejects any code other than 200 and uses msg as the exception message.
 */
package com.tools.slimming.model

import java.io.Serializable

/**
 * 接口统一返回格式：code 200 为成功，msg 为说明，data 为数据
 */
class LzyResponse<T> : Serializable {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
