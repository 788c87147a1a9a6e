/*
 * Backend stand-in for local runs and tests: media — multipart uploads (api/upload with parts
 * file/kind/nick, api/me/avatar with part file) kept in memory and served back under
 * /files/<kind>/<name> (honouring byte ranges; ?thumb=<width> scales images down), and QR
 * images drawn with ZXing (api/qr?text=&px=, api/invite/qr?kind= with the x-user-token header).
 */
package stubs.server

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.client.j2se.MatrixToImageWriter
import com.google.zxing.qrcode.QRCodeWriter
import io.javalin.Javalin
import io.javalin.http.Context
import io.javalin.http.UploadedFile
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

fun registerMediaRoutes(app: Javalin, store: Store) {

    // The register screen uploads its avatar before there is a session, so a token is optional.
    app.post("/api/upload") { ctx ->
        val owner = ctx.accountOrNull(store)
        val part = ctx.uploadedFile("file") ?: throw ApiError(400, "没有收到文件")
        val kind = ctx.formParam("kind")?.trim()?.lowercase()?.takeIf { KIND.matches(it) } ?: "file"
        val f = storeUpload(store, part, kind, owner?.id)
        ctx.ok("url" to f.url, "kind" to kind, "size" to f.bytes.size.toLong())
    }

    app.post("/api/me/avatar") { ctx ->
        val a = ctx.account(store)
        val part = ctx.uploadedFile("file") ?: throw ApiError(400, "没有收到文件")
        val bytes = part.content().use { it.readBytes() }
        if (runCatching { ImageIO.read(ByteArrayInputStream(bytes)) }.getOrNull() == null) throw ApiError(400, "读不到这张图，换一张 JPG / PNG 照片再试")
        val f = store.putFile("avatar", extOf(part), part.contentType() ?: "image/jpeg", bytes, a.id)
        a.avatar = f.url
        ctx.ok("avatar" to f.url)
    }

    app.get("/files/{kind}/{name}") { ctx ->
        val f = store.file(ctx.pathParam("kind"), ctx.pathParam("name")) ?: throw ApiError(404, "文件不存在")
        val thumb = ctx.queryParam("thumb")?.toIntOrNull()
        val scaled = if (thumb != null && f.contentType.startsWith("image/")) thumbOf(f, thumb.coerceIn(16, 2048)) else null
        if (scaled != null) ctx.contentType("image/jpeg").result(scaled) else sendRange(ctx, f)
    }

    app.get("/api/qr") { ctx ->
        val text = ctx.queryParam("text").orEmpty()
        if (text.isBlank()) throw ApiError(400, "缺少二维码内容")
        val px = ctx.queryParam("px")?.toIntOrNull()?.coerceIn(64, 1024) ?: 400
        ctx.contentType("image/png").result(qrPng(text, px))
    }

    app.get("/api/invite/qr") { ctx ->
        val a = ctx.account(store)
        val px = ctx.queryParam("px")?.toIntOrNull()?.coerceIn(64, 1024) ?: 400
        ctx.contentType("image/png").result(qrPng(inviteLink(ctx, a), px))
    }
}

private val KIND = Regex("[a-z0-9_-]{1,24}")

/** The link a member hands out; its code is the one api/register takes. */
fun inviteLink(ctx: Context, a: Account): String = "${ctx.baseUrl()}/?code=${a.inviteCode}"

private fun storeUpload(store: Store, part: UploadedFile, kind: String, owner: Long?): StoredFile {
    val bytes = part.content().use { it.readBytes() }
    if (bytes.isEmpty()) throw ApiError(400, "文件是空的")
    val type = part.contentType()?.takeIf { it.contains('/') } ?: typeOf(extOf(part))
    return store.putFile(kind, extOf(part), type, bytes, owner)
}

private fun extOf(part: UploadedFile): String =
    part.filename().substringAfterLast('.', "").lowercase().takeIf { it.matches(Regex("[a-z0-9]{1,5}")) }
        ?: when {
            part.contentType()?.startsWith("video/") == true -> "mp4"
            part.contentType()?.startsWith("audio/") == true -> "m4a"
            else -> "jpg"
        }

private fun typeOf(ext: String): String = when (ext) {
    "jpg", "jpeg" -> "image/jpeg"
    "png" -> "image/png"
    "gif" -> "image/gif"
    "webp" -> "image/webp"
    "mp4" -> "video/mp4"
    "m4a" -> "audio/mp4"
    else -> "application/octet-stream"
}

private val RANGE = Regex("bytes=(\\d*)-(\\d*)")

/** The whole file, or with "Range: bytes=a-b" that slice as 206 (players seek this way). */
private fun sendRange(ctx: Context, f: StoredFile) {
    val size = f.bytes.size.toLong()
    ctx.contentType(f.contentType).header("Accept-Ranges", "bytes")
    val m = ctx.header("Range")?.let { RANGE.matchEntire(it.trim()) }
    if (m == null || (m.groupValues[1].isEmpty() && m.groupValues[2].isEmpty())) {
        ctx.result(f.bytes)
        return
    }
    val (a, b) = m.destructured
    val start = if (a.isEmpty()) maxOf(0L, size - (b.toLongOrNull() ?: size)) else a.toLongOrNull() ?: size
    val end = if (a.isEmpty() || b.isEmpty()) size - 1 else minOf(b.toLongOrNull() ?: size, size - 1)
    if (start >= size || start > end) {
        ctx.status(416).header("Content-Range", "bytes */$size")
        return
    }
    ctx.status(206).header("Content-Range", "bytes $start-$end/$size").result(f.bytes.copyOfRange(start.toInt(), end.toInt() + 1))
}

/** JPEG no wider than [width]; null when the bytes are no image ImageIO can read. */
private fun thumbOf(f: StoredFile, width: Int): ByteArray? = f.thumbs[width] ?: run {
    val src = runCatching { ImageIO.read(ByteArrayInputStream(f.bytes)) }.getOrNull() ?: return null
    val w = minOf(width, src.width)
    val h = maxOf(1, src.height * w / src.width)
    val dst = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
    val g = dst.createGraphics()
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
    g.drawImage(src, 0, 0, w, h, java.awt.Color.WHITE, null)
    g.dispose()
    ByteArrayOutputStream().also { ImageIO.write(dst, "jpg", it) }.toByteArray().also { f.thumbs[width] = it }
}

fun qrPng(text: String, px: Int): ByteArray {
    val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, px, px, hints)
    return ByteArrayOutputStream().also { MatrixToImageWriter.writeToStream(matrix, "PNG", it) }.toByteArray()
}
