package com.brarorex.quanshe.ui.call

import java.util.concurrent.ConcurrentHashMap
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer

/**
 * 每个 SurfaceViewRenderer 只 init 一次，并记录结果；init 抛错不外传。
 */
object RendererGuard {
    // 记录每个 renderer 的 init 结果，release 时据此决定是否释放
    private val inited = ConcurrentHashMap<SurfaceViewRenderer, Boolean>()

    /**
     * 安全 prepare（init）一个 SurfaceViewRenderer。
     * egl 为空或 init 抛错时返回 false；已处理过的 renderer 直接返回记录的结果。
     */
    fun prepare(r: SurfaceViewRenderer, egl: EglBase.Context?): Boolean {
        // A stored result, even false, is returned, so init is never retried.
        inited[r]?.let { return it }
        val ok = try {
            if (egl == null) false
            else { r.init(egl, null); true }
        } catch (_: Throwable) { false }
        // Failures are stored too, until release removes the entry.
        inited[r] = ok
        return ok
    }

    /** 移除记录，仅对 init 成功过的 renderer 调用 release()。 */
    fun release(r: SurfaceViewRenderer) {
        // remove gives null for unknown renderers, so release() is skipped for them and for failed
        // ones.
        if (inited.remove(r) == true) {
            try { r.release() } catch (_: Throwable) { }
        }
    }
}
