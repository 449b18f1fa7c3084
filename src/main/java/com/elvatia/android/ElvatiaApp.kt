/*
 * Initializes ApiClient, then SessionManager, with the application context when the process
 * starts.
 */
package com.elvatia.android

import android.app.Application

/**
 * Application：在进程初始化阶段为 ApiClient / SessionManager 注入上下文。
 */
class ElvatiaApp : Application() {
    override fun onCreate() {
        super.onCreate()
        ApiClient.init(this)
        SessionManager.init(this)
    }
}
