package com.tools.slimming.model

/**
 * EventBus 消息：tag 区分消息类型（1: 登录成功，data 为 user_id），data 为携带的数据
 */
class ObjMessage(var tag: Int = 0, var data: Any? = null)
