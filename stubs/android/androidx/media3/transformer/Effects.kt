/*
 * Stand-in for androidx.media3 (transformer / effect), which no registry here serves; a video
 * encoder is a device. This plain class keeps only what ui/util/VideoCompress.kt uses.
 */
package androidx.media3.transformer

import androidx.media3.common.Effect
import androidx.media3.common.audio.AudioProcessor

class Effects(val audioProcessors: List<AudioProcessor>, val videoEffects: List<Effect>)
