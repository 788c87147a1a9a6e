/*
 * Suspends until media is ready or has failed, then returns whether it became ready.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first

/** 等待媒体就绪或失败 */
class MediaReadyWaiter(
    private val mediaReady: MutableState<Boolean>,
    private val mediaFailed: MutableState<Boolean>
) {
    suspend fun invoke(): Boolean {
        // snapshotFlow re-reads the condition whenever either state changes.
        snapshotFlow(MediaReadyCondition(mediaReady, mediaFailed)).first(MediaReadyFlowCollector())
        return mediaReady.value
    }
}
