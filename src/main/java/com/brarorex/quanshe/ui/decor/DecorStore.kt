/*
 * Keeps the user's decoration choices (frame, bubble, background, effects flag and custom
 * background path) in SharedPreferences and mirrors each change into DecorationState. attach must
 * run first: until then sp() is null, so read returns defaults and save only updates memory. Once
 * bind has supplied a repository, every save is also sent to the server in the background, and the
 * server's copy can be merged back through pullFromServer or syncFromServer. Custom chat
 * backgrounds are decoded from a picked URI, scaled down, rotated by EXIF and written as JPEG
 * under filesDir/decor. Unlocked ids are stored as one comma-joined string.
 */
package com.brarorex.quanshe.ui.decor

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.brarorex.quanshe.data.repository.AppRepository
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.atomic.AtomicReference

/**
 * 外观装备（边框/背景/聊天气泡）本地持久化 —— SharedPreferences 镜像一份即刻可用，
 * 登录后由 pull/同步 校正。
 */
object DecorStore {
    private const val FILE = "decor_prefs"
    private const val K_FRAME = "frame"
    private const val K_BUBBLE = "bubble"
    private const val K_BACKGROUND = "background"
    private const val K_EFFECTS = "effects"
    private const val K_BG_PATH = "custom_bg_path"
    private var app: Context? = null

    private var repoRef: AppRepository? = null
    private val netScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val uploadLock = Mutex()
    /**
     * Holds only the newest prefs still waiting to upload, so a burst of saves results in uploads
     * of the latest value rather than one per save.
     */
    private val pendingUpload = AtomicReference<DecorationPrefs?>(null)

    // 拉取服务端外观喂回本地
    suspend fun pullFromServer() {
        // Does nothing before bind, or when the repository returns null.
        repoRef?.getDecoration()?.let { syncFromServer(it) }
    }

    private fun sp() = app?.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun attach(context: Context) {
        app = context.applicationContext
        // Loads the persisted prefs and unlocked ids into the shared in-memory state so the UI
        // sees them at once.
        DecorationState.update(read())
        DecorationState.updateUnlocked(readUnlocked())
    }

    fun read(): DecorationPrefs {
        // Before attach there is no prefs file, so callers get the default DecorationPrefs.
        val p = sp() ?: return DecorationPrefs()
        return DecorationPrefs(
            frame = p.getString(K_FRAME, "none") ?: "none",
            bubble = p.getString(K_BUBBLE, "rounded") ?: "rounded",
            background = p.getString(K_BACKGROUND, "solid") ?: "solid",
            effects = p.getBoolean(K_EFFECTS, true),
            customBgPath = p.getString(K_BG_PATH, "") ?: "",
        )
    }

    private const val K_UNLOCKED = "unlocked"
    private fun readUnlocked(): Set<String> {
        val raw = sp()?.getString(K_UNLOCKED, "") ?: ""
        if (raw.isBlank()) return emptySet()
        // Tolerates stray spaces and empty entries: "a, ,b" yields {a, b}.
        return raw.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()
    }

    fun save(p: DecorationPrefs) {
        // apply writes to disk asynchronously, and the state update below does not wait for it.
        sp()?.edit()
            ?.putString(K_FRAME, p.frame)
            ?.putString(K_BUBBLE, p.bubble)
            ?.putString(K_BACKGROUND, p.background)
            ?.putBoolean(K_EFFECTS, p.effects)
            ?.putString(K_BG_PATH, p.customBgPath)
            ?.apply()
        DecorationState.update(p)
        // 同步上服务端（失败不阻塞本地）
        repoRef?.let { repo ->
            pendingUpload.set(p)
            netScope.launch {
                uploadLock.withLock {
                    // Example: save A and then save B in quick succession. The first job to get
                    // the lock uploads B, and the second finds null and returns. Upload failures
                    // are swallowed by runCatching.
                    val latest = pendingUpload.getAndSet(null) ?: return@launch
                    runCatching { repo.saveDecoration(latest.toMap()) }
                }
            }
        }
    }

    // 用户点选（会立刻保存）
    fun pickFrame(id: String) = save(DecorationState.prefs.copy(frame = id))
    /**
     * Each pick copies the current in-memory prefs, so values set only through previewOnly are
     * persisted by the next pick.
     */
    fun pickBubble(id: String) = save(DecorationState.prefs.copy(bubble = id))
    fun pickBackground(id: String) = save(DecorationState.prefs.copy(background = id))
    fun setEffects(on: Boolean) = save(DecorationState.prefs.copy(effects = on))

    // 只刷新内存态、不落盘
    fun previewOnly(p: DecorationPrefs) {
        DecorationState.update(p)
    }

    // 一键重置为关闭/默认
    fun resetAll() {
        // clearCustomBg already saves once with an empty path. The save below then copies that
        // state, so the path stays empty.
        clearCustomBg()
        save(
            DecorationState.prefs.copy(
                frame = "none",
                bubble = "rounded",
                background = "solid",
                effects = true,
            ),
        )
    }

    // —— 自定义聊天背景：相册 URI → 缩放落盘应用私有目录（不碰 EXTERNAL_STORAGE）——
    private const val BG_DIR = "decor"
    private const val BG_PREFIX = "chat_bg_"
    private const val BG_MAX_EDGE = 1440
    fun importCustomBg(ctx: Context, uri: Uri): BgImportResult {
        // getType 本身就可能抛异常，用 runCatching 包住
        val mime = runCatching { ctx.contentResolver.getType(uri) }.getOrNull().orEmpty()
        return runCatching {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            val boundsStream = ctx.contentResolver.openInputStream(uri)
                ?: return@runCatching BgImportResult.Fail("读不到这张图，去相册里重新选一次")
            // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
            // filled, and they stay non-positive if the format can't be read.
            boundsStream.use { BitmapFactory.decodeStream(it, null, bounds) }
            val rawW = bounds.outWidth
            val rawH = bounds.outHeight
            if (rawW <= 0 || rawH <= 0) {
                // HEIC/HEIF/AVIF 时 inJustDecodeBounds 可能解不出尺寸，给出可操作的说明
                val reason = when {
                    // Matching ignores case, so "image/HEIC" is caught too.
                    mime.contains("heic", true) || mime.contains("heif", true) ||
                        mime.contains("avif", true) ->
                        "这台手机解不了 ${mime.substringAfter('/').uppercase()} 格式，先转成 JPG 或 PNG 再试"
                    else -> "不是能用的图片格式（${mime.ifBlank { "未知" }}），换一张试试"
                }
                return@runCatching BgImportResult.Fail(reason)
            }
            val opts = BitmapFactory.Options().apply {
                // Integer division picks the sample factor. A 4000-pixel longest edge gives
                // 4000/1440 = 2, while anything under 2880 gives 1 (no subsampling).
                inSampleSize = maxOf(1, maxOf(rawW, rawH) / BG_MAX_EDGE)
                // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which a JPEG
                // background doesn't need.
                inPreferredConfig = Bitmap.Config.RGB_565
            }
            val decoded = ctx.contentResolver.openInputStream(uri)
                ?.use { BitmapFactory.decodeStream(it, null, opts) }
                ?: return@runCatching BgImportResult.Fail("图片读取被中断，重试一次试试")
            val bmp = rotateByExif(ctx, uri, decoded)
            val dir = File(ctx.filesDir, BG_DIR).apply { mkdirs() }
            // Earlier chat_bg_ files are removed once the new one is written, so only the newest
            // import stays on disk. The timestamp gives each import a new path.
            val out = File(dir, BG_PREFIX + System.currentTimeMillis() + ".jpg")
            out.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 92, it) }
            if (bmp !== decoded) bmp.recycle()
            decoded.recycle()
            // Treats a missing or zero-length file as a failed write, for example when storage is
            // full.
            if (!out.exists() || out.length() <= 0L) {
                BgImportResult.Fail("保存到本机失败，检查一下存储空间")
            } else {
                // Older backgrounds are deleted only after the new file is confirmed, so a failed
                // import leaves the previous one in place.
                dir.listFiles()?.filter { it.name.startsWith(BG_PREFIX) && it != out }?.forEach { it.delete() }
                BgImportResult.Ok(out.absolutePath)
            }
        }.getOrElse { e ->
            when (e) {
                is OutOfMemoryError -> BgImportResult.Fail("这张图太大，手机解不动，换一张分辨率低一点的")
                is SecurityException -> BgImportResult.Fail("没有读取这张图的权限，去相册里重新选一次")
                is Exception -> BgImportResult.Fail("导入失败：" + (e.message?.take(40) ?: "未知错误"))
                else -> throw e
            }
        }
    }

    /**
     * Returns null when the file is missing, when decodeFile cannot decode it, or when decoding
     * throws.
     */
    fun decodeCustomBg(path: String): Bitmap? =
        runCatching { File(path).takeIf { it.exists() }?.let { BitmapFactory.decodeFile(it.absolutePath) } }
            .getOrNull()

    fun clearCustomBg() {
        app?.let { ctx ->
            File(ctx.filesDir, BG_DIR).listFiles()
                ?.filter { it.name.startsWith(BG_PREFIX) }?.forEach { it.delete() }
        }
        val cur = DecorationState.prefs
        // The background falls back to "solid" only if it was "custom". This goes through save, so
        // the change is also uploaded.
        save(cur.copy(background = if (cur.background == "custom") "solid" else cur.background, customBgPath = ""))
    }

    private fun rotateByExif(ctx: Context, uri: Uri, src: Bitmap): Bitmap {
        // 读旋转角 → 按角度校正
        val deg = runCatching {
            // Reopens the URI a third time, because the decode streams are already consumed.
            // Mirrored orientations fall through to 0 and are left as they are.
            ctx.contentResolver.openInputStream(uri)?.use { stm ->
                when (ExifInterface(stm).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                    else -> 0f
                }
            } ?: 0f
        }.getOrDefault(0f)
        if (deg == 0f) return src
        val m = Matrix().apply { postRotate(deg) }
        val rotated = Bitmap.createBitmap(src, 0, 0, src.width, src.height, m, true)
        // createBitmap can return src itself, in which case recycling it would destroy the result.
        if (rotated !== src) src.recycle()
        return rotated
    }

    // 把 id 算入已解锁
    fun grantUnlocked(ids: Collection<String>) {
        // A set union: ids are only ever added here, and duplicates collapse.
        val merged = readUnlocked() + ids
        sp()?.edit()?.putString(K_UNLOCKED, merged.joinToString(","))?.apply()
        DecorationState.updateUnlocked(merged)
    }

    // 把服务端外观喂回本地
    @Suppress("UNCHECKED_CAST")
    fun syncFromServer(payload: Map<String, Any>?) {
        payload ?: return
        // A missing key, a non-string value or a blank string all become null, and null keeps the
        // current local value. customBgPath is never taken from the server.
        val f = (payload["frame"] as? String).takeUnless { it.isNullOrBlank() }
        val b = (payload["bubble"] as? String).takeUnless { it.isNullOrBlank() }
        val bg = (payload["background"] as? String).takeUnless { it.isNullOrBlank() }
        val eff = (payload["effects"] as? Boolean)
        val cur = DecorationState.prefs
        save(
            cur.copy(
                frame = f ?: cur.frame,
                bubble = b ?: cur.bubble,
                background = bg ?: cur.background,
                effects = eff ?: cur.effects,
            ),
        )
        // 已解锁清单由后端下发，一并写入
        payload["unlocked"]?.let { raw ->
            (raw as? List<String>)?.takeIf { it.isNotEmpty() }?.let { grantUnlocked(it) }
        }
    }

    // —— 可用性判定 ——
    fun canUse(tier: DecorTier, id: String, isMember: Boolean): Boolean = when (tier) {
        // LIMITED items depend only on the unlocked set in DecorationState, so membership does not
        // grant them.
        DecorTier.FREE -> true
        DecorTier.VIP -> isMember
        DecorTier.LIMITED -> DecorationState.unlocked.contains(id)
    }

    fun bind(repo: AppRepository) {
        repoRef = repo
    }
}
