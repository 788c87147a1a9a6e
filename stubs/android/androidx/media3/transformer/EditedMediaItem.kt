/*
 * Stand-in for androidx.media3 (transformer / effect), which no registry here serves; a video
 * encoder is a device. This plain class keeps only what ui/util/VideoCompress.kt uses.
 */
package androidx.media3.transformer

import androidx.media3.common.MediaItem

class EditedMediaItem private constructor(val mediaItem: MediaItem, val effects: Effects) {

    class Builder(private val mediaItem: MediaItem) {
        private var effects = Effects(emptyList(), emptyList())

        fun setEffects(effects: Effects): Builder = apply { this.effects = effects }

        fun build(): EditedMediaItem = EditedMediaItem(mediaItem, effects)
    }
}
