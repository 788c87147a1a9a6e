/*
 * Stand-in for androidx.media3 (transformer / effect), which no registry here serves; a video
 * encoder is a device. This plain class keeps only what ui/util/VideoCompress.kt uses.
 */
package androidx.media3.transformer

class VideoEncoderSettings private constructor(val bitrate: Int) {

    class Builder {
        private var bitrate = -1

        fun setBitrate(bitrate: Int): Builder = apply { this.bitrate = bitrate }

        fun build(): VideoEncoderSettings = VideoEncoderSettings(bitrate)
    }
}
