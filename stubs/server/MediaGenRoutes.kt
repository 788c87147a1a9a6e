/*
 * Backend stand-in for local runs and tests: share-video generation (ui/media/MediaGen.kt,
 * VideoGenDialog). POST api/media/video/gen {images[], text, template, qr} queues a job and answers
 * {"ok", "id"} (or {"ok": false, "msg"}); a worker renders a vertical 540×960 slideshow of the
 * images — template "ink" / "envelope" / "magazine", the caption (≤ 40 chars) and, with qr, the
 * member's invite QR — 15–30 s at 2 fps, as a Motion-JPEG AVI stored under /files/video/.
 * GET api/media/video/status?id= answers {"ok", "state": queued|running|done|error, "progress",
 * "url", "err"} to the job's owner.
 */
package stubs.server

import io.javalin.Javalin
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Font
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO

private const val VW = 540
private const val VH = 960
private const val FPS = 2

class VideoJob(
    val id: String,
    val owner: Long,
    val images: List<String>,
    val text: String,
    val template: String,
    val qrText: String?,
    val createdAt: Long,
) {
    @Volatile var state = "queued"
    @Volatile var progress = 0
    @Volatile var url: String? = null
    @Volatile var err: String? = null
}

class MediaGenState {
    val jobs = ConcurrentHashMap<String, VideoJob>()
    val worker: ExecutorService = Executors.newSingleThreadExecutor { r -> Thread(r, "video-gen").apply { isDaemon = true } }
}

private val mediaGenStates: MutableMap<Store, MediaGenState> = Collections.synchronizedMap(WeakHashMap())

/** This area's state inside [Store]. */
val Store.mediaGen: MediaGenState get() = mediaGenStates.getOrPut(this) { MediaGenState() }

fun registerMediaGenRoutes(app: Javalin, store: Store) {

    app.post("/api/media/video/gen") { ctx ->
        val me = ctx.account(store)
        val b = ctx.jsonBody()
        val images = (b["images"] as? List<*>).orEmpty().mapNotNull { (it as? String)?.trim()?.takeIf { s -> s.isNotEmpty() } }
        if (images.isEmpty()) {
            ctx.json(mapOf("ok" to false, "msg" to "至少需要一张照片"))
            return@post
        }
        val template = b.str("template")?.takeIf { it in setOf("ink", "envelope", "magazine") } ?: "ink"
        val qrText = if (b.bool("qr") == true) inviteLink(ctx, me) else null
        val job = VideoJob(store.randomHex(8), me.id, images, b.str("text").orEmpty().trim().take(40), template, qrText, store.now())
        store.mediaGen.jobs[job.id] = job
        store.mediaGen.worker.execute { store.renderVideo(job) }
        ctx.ok("id" to job.id)
    }

    app.get("/api/media/video/status") { ctx ->
        val me = ctx.account(store)
        val job = store.mediaGen.jobs[ctx.queryParam("id").orEmpty()]?.takeIf { it.owner == me.id }
            ?: throw ApiError(404, "没有这个生成任务")
        ctx.json(linkedMapOf("ok" to true, "state" to job.state, "progress" to job.progress, "url" to job.url, "err" to job.err))
    }
}

private val FILE_PATH = Regex("/files/([^/]+)/([^/?#]+)")

/** The picture behind an image address: an uploaded file of this server, or else fetched. */
private fun Store.loadImage(u: String): BufferedImage? {
    val bytes = FILE_PATH.find(u)?.let { m -> file(m.groupValues[1], m.groupValues[2])?.bytes }
        ?: if (u.startsWith("http://") || u.startsWith("https://")) runCatching {
            val conn = URL(u).openConnection() as HttpURLConnection
            conn.connectTimeout = 5000; conn.readTimeout = 5000
            conn.inputStream.use { it.readBytes() }
        }.getOrNull() else null
    return bytes?.let { runCatching { ImageIO.read(ByteArrayInputStream(it)) }.getOrNull() }
}

private fun Store.renderVideo(job: VideoJob) {
    try {
        job.state = "running"; job.progress = 5
        val pics = job.images.mapNotNull { loadImage(it) }
        if (pics.isEmpty()) { job.err = "照片读取失败"; job.state = "error"; return }
        val qr = job.qrText?.let { runCatching { ImageIO.read(ByteArrayInputStream(qrPng(it, 160))) }.getOrNull() }
        val seconds = (pics.size * 3).coerceIn(15, 30)
        val total = seconds * FPS
        val per = maxOf(1, total / pics.size)
        val frames = ArrayList<ByteArray>(total)
        for (i in 0 until total) {
            val pic = pics[minOf(i / per, pics.size - 1)]
            // A slow push-in over each photo's share of the frames.
            val t = (i % per).toFloat() / maxOf(1, per - 1)
            frames += frameJpeg(job, pic, 1f + 0.08f * t, qr)
            job.progress = 5 + 90 * (i + 1) / total
        }
        val f = putFile("video", "avi", "video/x-msvideo", mjpegAvi(frames, VW, VH, FPS), job.owner)
        job.url = f.url
        job.progress = 100
        job.state = "done"
    } catch (e: Exception) {
        job.err = "合成失败：${e.javaClass.simpleName}"
        job.state = "error"
    }
}

private fun frameJpeg(job: VideoJob, pic: BufferedImage, zoom: Float, qr: BufferedImage?): ByteArray {
    val img = BufferedImage(VW, VH, BufferedImage.TYPE_INT_RGB)
    val g = img.createGraphics()
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
    val gold = Color(0xF0, 0xD4, 0x8A)
    val cream = Color(0xE8, 0xDF, 0xC8)
    when (job.template) {
        "magazine" -> {
            // Full bleed, cropped to fill, darkened for the text.
            drawScaled(g, pic, 0, 0, VW, VH, cover = true, zoom = zoom)
            g.color = Color(0, 0, 0, 90); g.fillRect(0, 0, VW, VH)
        }
        "envelope" -> {
            g.paint = java.awt.GradientPaint(0f, 0f, Color(0x17, 0x12, 0x08), VW.toFloat(), VH.toFloat(), Color(0x0C, 0x09, 0x06))
            g.fillRect(0, 0, VW, VH)
            g.color = Color(0x1F, 0x18, 0x0D); g.fillRoundRect(30, 110, VW - 60, 600, 24, 24)
            g.color = Color(0x3A, 0x2C, 0x14); g.stroke = BasicStroke(2f); g.drawRoundRect(30, 110, VW - 60, 600, 24, 24)
            drawScaled(g, pic, 50, 130, VW - 100, 560, cover = false, zoom = zoom)
        }
        else -> {
            g.color = Color(0x0A, 0x08, 0x06); g.fillRect(0, 0, VW, VH)
            drawScaled(g, pic, 30, 120, VW - 60, 620, cover = false, zoom = zoom)
        }
    }
    g.font = Font(Font.SANS_SERIF, Font.PLAIN, 16)
    g.color = gold
    g.drawString("G L E I P N I R · 链 上 见", 30, 70)
    if (job.text.isNotBlank()) {
        g.font = Font(Font.SANS_SERIF, Font.BOLD, 30)
        g.color = cream
        job.text.chunked(14).take(3).forEachIndexed { k, line -> g.drawString(line, 30, 790 + k * 42) }
    }
    if (qr != null) g.drawImage(qr, VW - 30 - 120, VH - 30 - 120, 120, 120, null)
    g.font = Font(Font.SANS_SERIF, Font.PLAIN, 16)
    g.color = Color(0x9A, 0x8F, 0x74)
    g.drawString("GLEIPNIR · 链上见", 30, VH - 40)
    g.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(img, "jpg", it) }.toByteArray()
}

/** Draws [pic] into the box, fitted inside it (or covering it), centred and enlarged by [zoom]. */
private fun drawScaled(g: Graphics2D, pic: BufferedImage, x: Int, y: Int, w: Int, h: Int, cover: Boolean, zoom: Float) {
    val sx = w.toFloat() / pic.width; val sy = h.toFloat() / pic.height
    val s = (if (cover) maxOf(sx, sy) else minOf(sx, sy)) * zoom
    val dw = (pic.width * s).toInt(); val dh = (pic.height * s).toInt()
    val clip = g.clip
    g.clipRect(x, y, w, h)
    g.drawImage(pic, x + (w - dw) / 2, y + (h - dh) / 2, dw, dh, null)
    g.clip = clip
}

/** A RIFF AVI with one Motion-JPEG video stream of [frames] (each a JPEG) and an idx1 index. */
private fun mjpegAvi(frames: List<ByteArray>, w: Int, h: Int, fps: Int): ByteArray {
    fun pad(n: Int) = n + (n and 1)
    val moviBody = frames.sumOf { 8 + pad(it.size) }
    val maxFrame = frames.maxOf { it.size }
    val hdrlBody = 4 + (8 + 56) + (8 + 4 + (8 + 56) + (8 + 40))
    val total = 4 + (8 + hdrlBody) + (8 + 4 + moviBody) + (8 + 16 * frames.size)
    val buf = ByteBuffer.allocate(8 + total).order(ByteOrder.LITTLE_ENDIAN)
    fun fourcc(s: String) { buf.put(s.toByteArray(Charsets.US_ASCII)) }
    fourcc("RIFF"); buf.putInt(total); fourcc("AVI ")
    fourcc("LIST"); buf.putInt(hdrlBody); fourcc("hdrl")
    fourcc("avih"); buf.putInt(56)
    buf.putInt(1_000_000 / fps); buf.putInt(maxFrame * fps); buf.putInt(0); buf.putInt(0x10)
    buf.putInt(frames.size); buf.putInt(0); buf.putInt(1); buf.putInt(maxFrame)
    buf.putInt(w); buf.putInt(h); repeat(4) { buf.putInt(0) }
    fourcc("LIST"); buf.putInt(4 + (8 + 56) + (8 + 40)); fourcc("strl")
    fourcc("strh"); buf.putInt(56)
    fourcc("vids"); fourcc("MJPG"); buf.putInt(0); buf.putShort(0); buf.putShort(0); buf.putInt(0)
    buf.putInt(1); buf.putInt(fps); buf.putInt(0); buf.putInt(frames.size); buf.putInt(maxFrame); buf.putInt(-1); buf.putInt(0)
    buf.putShort(0); buf.putShort(0); buf.putShort(w.toShort()); buf.putShort(h.toShort())
    fourcc("strf"); buf.putInt(40)
    buf.putInt(40); buf.putInt(w); buf.putInt(h); buf.putShort(1); buf.putShort(24); fourcc("MJPG")
    buf.putInt(w * h * 3); repeat(4) { buf.putInt(0) }
    fourcc("LIST"); buf.putInt(4 + moviBody); fourcc("movi")
    val offsets = IntArray(frames.size)
    var off = 4
    frames.forEachIndexed { i, f ->
        offsets[i] = off
        fourcc("00dc"); buf.putInt(f.size); buf.put(f); if (f.size and 1 == 1) buf.put(0)
        off += 8 + pad(f.size)
    }
    fourcc("idx1"); buf.putInt(16 * frames.size)
    frames.forEachIndexed { i, f -> fourcc("00dc"); buf.putInt(0x10); buf.putInt(offsets[i]); buf.putInt(f.size) }
    return buf.array()
}
