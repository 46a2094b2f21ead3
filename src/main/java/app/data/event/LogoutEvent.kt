package app.data.event

/** 退出登录事件，经 EventBusHelper.post(LogoutEvent) 发送 */
object LogoutEvent
