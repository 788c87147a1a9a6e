/*
 * Reports how long a post was watched when its disposable effect ends, using a coroutine in the
 * given scope.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableFloatState
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 视频退出（离开该页）时上报播放时长，不足 0.5 秒不上报。
 */
class WatchTimeEffect(
    private val watchedSec: MutableFloatState,
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val pid: String,
) : DisposableEffectResult {
    override fun dispose() {
        // The state is read at dispose time, so the last value written before leaving is used.
        val sec = watchedSec.floatValue
        // Exactly 0.5 seconds is reported, while 0.49 is dropped.
        if (sec >= 0.5f) {
            scope.launch { reportWatchTime(repo, pid, sec) }
        }
    }
}
