/*
 * Stand-in for androidx.media3 (transformer / effect), which no registry here serves; a video
 * encoder is a device. This plain class keeps only what ui/util/VideoCompress.kt uses.
 */
package androidx.media3.transformer

import android.content.Context

class DefaultEncoderFactory private constructor(val context: Context, val requestedVideoEncoderSettings: VideoEncoderSettings) {

    class Builder(context: Context) {
        private val context: Context = context.applicationContext ?: context
        private var settings = VideoEncoderSettings.Builder().build()

        fun setRequestedVideoEncoderSettings(settings: VideoEncoderSettings): Builder = apply { this.settings = settings }

        fun build(): DefaultEncoderFactory = DefaultEncoderFactory(context, settings)
    }
}
