/*
 * Guards process-wide WebRTC setup: both methods lock this object, so concurrent first calls never
 * initialize the library or create the EGL context twice.
 */
package com.elvatia.android.webrtc

import android.content.Context
import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory

/** WebRTC 全局初始化（幂等）。 */
object WebRtcInit {
    @Volatile private var done = false
    @Volatile private var eglBase: EglBase? = null

    @Synchronized
    fun ensure(context: Context) {
        if (done) return
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context)
                .createInitializationOptions()
        )
        // Set only after initialize returns, so a call that throws is attempted again next time.
        done = true
    }

    /** 进程内共享一个 EglBase，首次调用时创建。 */
    @Synchronized
    fun egl(): EglBase {
        if (eglBase == null) eglBase = EglBase.create()
        return eglBase!!
    }
}
