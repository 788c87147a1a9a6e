/*
 * Stand-in for androidx.media3 (transformer / effect), which no registry here serves; a video
 * encoder is a device. This plain class keeps only what ui/util/VideoCompress.kt uses.
 * An export runs in the background like the real one, but without an encoder it writes the input
 * media unchanged to the output path (mime types, bitrate and effects are only recorded).
 * cancel() stops it and removes the partial output.
 */
package androidx.media3.transformer

import android.content.Context
import java.io.File
import java.io.FileNotFoundException

class Transformer private constructor(
    private val context: Context,
    val videoMimeType: String?,
    val audioMimeType: String?,
    val encoderFactory: DefaultEncoderFactory,
) {
    private var export: Thread? = null
    @Volatile private var cancelled = false

    class Builder(context: Context) {
        private val context: Context = context.applicationContext ?: context
        private var videoMimeType: String? = null
        private var audioMimeType: String? = null
        private var encoderFactory: DefaultEncoderFactory? = null

        fun setVideoMimeType(videoMimeType: String): Builder = apply { this.videoMimeType = videoMimeType }

        fun setAudioMimeType(audioMimeType: String): Builder = apply { this.audioMimeType = audioMimeType }

        fun setEncoderFactory(encoderFactory: DefaultEncoderFactory): Builder = apply { this.encoderFactory = encoderFactory }

        fun build(): Transformer = Transformer(
            context, videoMimeType, audioMimeType, encoderFactory ?: DefaultEncoderFactory.Builder(context).build(),
        )
    }

    @Synchronized
    fun start(editedMediaItem: EditedMediaItem, path: String) {
        check(export?.isAlive != true) { "There is already an export in progress." }
        val uri = requireNotNull(editedMediaItem.mediaItem.localConfiguration) { "The media item has no URI." }.uri
        val out = File(path)
        cancelled = false
        export = Thread({
            try {
                val input = context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
                input.use { ins ->
                    out.outputStream().use { os ->
                        val buf = ByteArray(64 * 1024)
                        while (!cancelled) {
                            val n = ins.read(buf)
                            if (n <= 0) break
                            os.write(buf, 0, n)
                        }
                    }
                }
                if (cancelled) out.delete()
            } catch (e: Exception) {
                out.delete()
            }
        }, "transformer-export").apply { isDaemon = true; start() }
    }

    fun cancel() {
        cancelled = true
    }
}
