/*
 * Plays the outgoing ringback tone while the call to this peer is still ringing. It checks
 * CallManager's state every half second, and stops and releases the tone once that state changes
 * or the coroutine is cancelled.
 */
package com.brarorex.quanshe.ui.call

import android.media.AudioManager
import android.media.ToneGenerator
import kotlinx.coroutines.delay

/**
 * 呼出回铃音：呼叫 peer 期间循环播放，直到对方接听 / 拒绝 / 挂断（状态离开 CALLING）或 ringJob 被取消。
 */
internal suspend fun startCallRing(peer: String) {
    CallReporter.breadcrumb("ring begin", "peer=$peer")
    // If the generator cannot be created the tone is null, and the loop still waits in silence.
    val tone = runCatching { ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80) }.getOrNull()
    try {
        runCatching { tone?.startTone(ToneGenerator.TONE_SUP_RINGTONE) }
        while (CallManager.state.value.let { it.status == CallStatus.CALLING && it.peer == peer }) {
            delay(500)
        }
    } finally {
        runCatching { tone?.stopTone() }
        runCatching { tone?.release() }
        CallReporter.breadcrumb("ring end", "peer=$peer")
    }
}
