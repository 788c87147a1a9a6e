/*
 * Stops and then releases the held media recorder when the effect is disposed.
 */
package com.brarorex.quanshe.ui.home

import android.media.MediaRecorder
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class RecorderStopEffect(
    private val recorderState: MutableState<MediaRecorder?>,
) : DisposableEffectResult {
    /**
     * Separate try blocks let release run even when stop throws.
     */
    override fun dispose() { try { recorderState.value?.stop() } catch (e: Exception) { }; try { recorderState.value?.release() } catch (e: Exception) { } }
}
