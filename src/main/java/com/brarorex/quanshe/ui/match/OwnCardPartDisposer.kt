/*
 * Serves as the dispose result of a disposable effect and releases whatever recorder the shared
 * state holds when the effect leaves.
 */
package com.brarorex.quanshe.ui.match

import android.media.MediaRecorder
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/** 离开页清掉录音器。 */
internal class OwnCardPartDisposer(
    private val recorderState: MutableState<MediaRecorder?>,
) : DisposableEffectResult {
    override fun dispose() {
        try {
            // A null recorder is skipped, and an exception from release is swallowed so that it
            // does not escape disposal.
            recorderState.value?.release()
        } catch (e: Exception) {
        }
    }
}
