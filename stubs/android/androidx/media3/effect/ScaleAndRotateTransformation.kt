/*
 * Stand-in for androidx.media3 (transformer / effect), which no registry here serves; a video
 * encoder is a device. This plain class keeps only what ui/util/VideoCompress.kt uses.
 * The scale is recorded; no frames are drawn.
 */
package androidx.media3.effect

import androidx.media3.common.Effect

class ScaleAndRotateTransformation private constructor(val scaleX: Float, val scaleY: Float) : Effect {

    class Builder {
        private var scaleX = 1f
        private var scaleY = 1f

        fun setScale(scaleX: Float, scaleY: Float): Builder = apply {
            this.scaleX = scaleX
            this.scaleY = scaleY
        }

        fun build(): ScaleAndRotateTransformation = ScaleAndRotateTransformation(scaleX, scaleY)
    }
}
