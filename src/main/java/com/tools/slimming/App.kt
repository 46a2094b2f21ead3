/*
 * Application entry point. onCreate stores the instance for getAppContext, then initialises Utils,
 * UmengHelper and OneKeyLoginSdk in that order.
 */
package com.tools.slimming

import android.app.Application
import android.content.Context
import app.login.OneKeyLoginSdk
import app.umeng.UmengHelper
import app.util.DebugLog
import com.blankj.utilcode.util.Utils
import e.e.a.h.e_2

class App : Application() {

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so getAppContext works during the later init calls. Calling getAppContext
        // before onCreate throws, since instance is lateinit.
        instance = this
        Utils.init(this)
        UmengHelper.init(this)
        // 一键登录初始化结果只记录日志
        OneKeyLoginSdk.init(this, e_2 { code, result -> DebugLog.logDebug("init $code $result") })
    }
}
