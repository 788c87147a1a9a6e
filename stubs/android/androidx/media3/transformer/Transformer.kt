/*
 * Stand-in for androidx.media3 (transformer / effect), which no registry here serves; a video
 * encoder is a device. This plain class keeps only what ui/util/VideoCompress.kt uses.
 * An export runs in the background like the real one, but without an encoder it writes the input
 * media unchanged to the output path (mime types, bitrate and effects are only recorded).
 * As in the library, it is driven from the thread whose looper the builder saw (else the main
 * one), and its listeners hear of the end there. cancel() stops it and removes the partial output.
 */
package androidx.media3.transformer

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileNotFoundException

class Transformer private constructor(
    private val context: Context,
    val videoMimeType: String?,
    val audioMimeType: String?,
    val encoderFactory: DefaultEncoderFactory,
    private val looper: Looper,
    private val listeners: List<Listener>,
) {
    private var export: Thread? = null
    @Volatile private var cancelled = false

    interface Listener {
        fun onCompleted(composition: Composition, exportResult: ExportResult) {}
        fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) {}
    }

    class Builder(context: Context) {
        private val context: Context = context.applicationContext ?: context
        private var videoMimeType: String? = null
        private var audioMimeType: String? = null
        private var encoderFactory: DefaultEncoderFactory? = null
        private val looper: Looper = Looper.myLooper() ?: Looper.getMainLooper()
        private val listeners = mutableListOf<Listener>()

        fun setVideoMimeType(videoMimeType: String): Builder = apply { this.videoMimeType = videoMimeType }

        fun setAudioMimeType(audioMimeType: String): Builder = apply { this.audioMimeType = audioMimeType }

        fun setEncoderFactory(encoderFactory: DefaultEncoderFactory): Builder = apply { this.encoderFactory = encoderFactory }

        fun addListener(listener: Listener): Builder = apply { listeners += listener }

        fun build(): Transformer = Transformer(
            context, videoMimeType, audioMimeType, encoderFactory ?: DefaultEncoderFactory.Builder(context).build(),
            looper, listeners.toList(),
        )
    }

    @Synchronized
    fun start(editedMediaItem: EditedMediaItem, path: String) {
        checkThread()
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
                if (cancelled) out.delete() else report(null)
            } catch (e: Exception) {
                out.delete()
                if (!cancelled) report(ExportException(e.message, e))
            }
        }, "transformer-export").apply { isDaemon = true; start() }
    }

    fun cancel() {
        checkThread()
        cancelled = true
    }

    private fun checkThread() = check(Looper.myLooper() == looper) { "Transformer is accessed on the wrong thread." }

    private fun report(error: ExportException?) {
        Handler(looper).post {
            if (cancelled) return@post
            listeners.forEach { if (error == null) it.onCompleted(Composition(), ExportResult()) else it.onError(Composition(), ExportResult(), error) }
        }
    }
}
