/*
 * Builds one WebRTC PeerConnectionFactory and EGL context for the process, bound to the
 * application context. Callers run ensure before reading factory() or eglContext(), which return
 * null until it succeeds. ensure checks without the lock first, then again inside it. release
 * disposes both objects so the next ensure rebuilds them, but it leaves the one-time global
 * initialization done.
 */
package com.brarorex.quanshe.ui.call

import android.content.Context
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory

/** 进程级共享的 RTC 初始化（幂等）。 */
object RtcCore {
    private val lock = Any()
    @Volatile private var factory: PeerConnectionFactory? = null
    @Volatile private var egl: EglBase? = null
    @Volatile private var initialized = false
    @Volatile private var lastFailAt: Long = 0L   // 失败后 3 秒内不重试
    @Volatile private var appContext: Context? = null

    fun ensure(ctx: Context) {
        val app = ctx.applicationContext
        if (appContext === app && factory != null) return
        // Failure backoff: after a failure at time t, a call at t+1500 ms returns at once, while
        // one at t+3000 ms tries again.
        if (factory == null && lastFailAt != 0L && System.currentTimeMillis() - lastFailAt < 3000) return
        synchronized(lock) {
            if (appContext === app && factory != null) return
            appContext = app
            CallReporter.breadcrumb("rtc-ensure begin")
            runCatching {
                // initialized is never cleared, not even by release, so the global initialize call
                // runs at most once per process.
                if (!initialized) {
                    PeerConnectionFactory.initialize(
                        PeerConnectionFactory.InitializationOptions.builder(app).createInitializationOptions()
                    )
                    initialized = true
                }
                var g = egl
                // The existing EGL is reused when only the factory is missing, such as after a
                // failed build.
                if (g == null) { g = EglBase.create(); egl = g }
                val e = g.eglBaseContext
                factory = PeerConnectionFactory.builder()
                    .setVideoEncoderFactory(DefaultVideoEncoderFactory(e, false, false))
                    .setVideoDecoderFactory(DefaultVideoDecoderFactory(e))
                    .createPeerConnectionFactory()
                lastFailAt = 0L
                CallReporter.breadcrumb("rtc-ensure ok")
            }.onFailure {
                // Clearing factory makes the early returns fail, so the backoff check on elapsed
                // time decides the next attempt.
                factory = null
                lastFailAt = System.currentTimeMillis()
                CallReporter.breadcrumb("rtc-ensure fail", "${it.javaClass.simpleName}:${it.message}")
            }
        }
    }

    fun factory(): PeerConnectionFactory? = factory
    /**
     * This can be non-null even when factory() is null, because the EGL is created before the
     * factory build that may fail.
     */
    fun eglContext(): EglBase.Context? = egl?.eglBaseContext

    fun release() {
        synchronized(lock) {
            factory?.dispose(); factory = null
            egl?.release(); egl = null
            appContext = null
        }
    }
}
