/*
 * Collects whitelisted analytics events in memory and uploads them in batches on an IO coroutine
 * scope. init must run first: it stores the context that send and the pending file need, re-sends
 * events left on disk, and starts the 30 s flush timer. log adds one JSON object per event to the
 * shared buffer, and flush hands the buffered events to send. A failed post appends the batch to
 * telemetry_pending.txt, which the next init reads back.
 */
package com.brarorex.quanshe.data

import android.content.Context
import android.os.Build
import android.util.Log
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * 精简自研埋点。
 * 永不阻塞、永不崩溃影响业务：攒批 -> IO 异步上报；网络失败落本地文件，下次启动补传。
 * event 名收敛为本枚举，未知 event 直接丢弃。
 * 调用：Track.log(Track.POST_UNLOCK_OK, "price" to 0)
 */
object Track {
    private const val PREFS = "telemetry"
    private const val KEY_BUF = "pending"
    private const val MAX_BATCH = 10
    private const val FLUSH_MS = 30_000L

    // —— 受控 event 枚举
    const val APP_OPEN = "app_open"
    const val PLAZA_OPEN = "plaza_open"
    const val POST_DETAIL_OPEN = "post_detail_open"
    const val POST_PUBLISH = "post_publish"
    const val POST_PUBLISH_FAIL = "post_publish_fail"
    const val VOICE_RECORD = "voice_record"
    const val VOICE_PLAY = "voice_play"
    const val POST_UNLOCK_TRY = "post_unlock_try"
    const val POST_UNLOCK_OK = "post_unlock_ok"
    const val POST_UNLOCK_FAIL = "post_unlock_fail"
    const val REFUND_DO = "refund_do"
    const val ALBUM_OPEN = "album_open"
    const val ALBUM_UPLOAD = "album_upload"
    const val MEMBER_PAGE_OPEN = "member_page_open"
    const val WALLET_OPEN = "wallet_open"
    const val CRASH_RECOVERED = "crash_recovered"
    const val CRASH_FATAL = "crash_fatal"
    val EVENTS = listOf(APP_OPEN, PLAZA_OPEN, POST_DETAIL_OPEN, POST_PUBLISH, POST_PUBLISH_FAIL,
        VOICE_RECORD, VOICE_PLAY, POST_UNLOCK_TRY, POST_UNLOCK_OK, POST_UNLOCK_FAIL,
        REFUND_DO, ALBUM_OPEN, ALBUM_UPLOAD, MEMBER_PAGE_OPEN, WALLET_OPEN,
        CRASH_RECOVERED, CRASH_FATAL)

    @Volatile private var ctxRef: Context? = null
    @Volatile private var flavor: String = "official"
    /**
     * SupervisorJob keeps one failing coroutine from cancelling the timer loop or other uploads.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Guarded by lock, since log adds to it and flush empties it from different threads.
     */
    private val buf = mutableListOf<JSONObject>()
    private val lock = Any()

    fun init(app: Context, flavorName: String) {
        ctxRef = app.applicationContext
        flavor = flavorName
        // 启动补传上次落盘的待传事件
        ioScope.launch { flushPendingFile() }
        // 周期刷新
        ioScope.launch { while (true) { delay(FLUSH_MS); flush() } }
    }

    /** 记一条事件 + 简单数值参数（price/duration/method/result 等，非敏感）。 */
    fun log(event: String, vararg params: Pair<String, Any>) {
        // Names outside EVENTS are logged and discarded, so only the listed constants reach the
        // server.
        if (event !in EVENTS) {
            Log.w("Track", "unknown event (dropped): $event")
            return
        }
        val o = JSONObject().put("e", event).put("ts", System.currentTimeMillis())
            .put("v", Build.VERSION.RELEASE)
        val p = JSONObject()
        params.forEach {
            try {
                val v = it.second
                // Int, Long and Boolean stay typed; anything else, e.g. a Double 1.5, becomes the
                // string "1.5", and a failing put skips only that parameter.
                when (v) {
                    is Int -> p.put(it.first, v)
                    is Long -> p.put(it.first, v)
                    is Boolean -> p.put(it.first, v)
                    else -> p.put(it.first, v.toString().take(64)) // 兜底：其余类型转文本，仅传前 64 字符
                }
            } catch (_: Exception) {}
        }
        o.put("p", p)
        var shouldFlush = false
        synchronized(lock) {
            buf.add(o)
            // With MAX_BATCH 10, the tenth buffered event sets this and schedules an early flush
            // instead of waiting for the timer.
            shouldFlush = buf.size >= MAX_BATCH
        }
        if (shouldFlush) ioScope.launch { flush() }
    }

    fun flush() {
        val batch: List<JSONObject>
        synchronized(lock) {
            if (buf.isEmpty()) return
            // Copy and clear happen in one locked step so each event lands in exactly one batch;
            // the network call then runs outside the lock.
            batch = buf.toList(); buf.clear()
        }
        send(batch)
    }

    private fun send(batch: List<JSONObject>) {
        val ctx = ctxRef ?: return
        try {
            val arr = JSONArray(); batch.forEach { arr.put(it) }
            val body = JSONObject().put("flavor", flavor).put("events", arr).toString()
            val ok = ApiPoster.post(ctx, "/api/telemetry", body)
            // Both a false result and an exception keep the batch on disk for the next start.
            if (!ok) savePending(ctx, batch)
        } catch (_: Exception) { savePending(ctx, batch) }
    }

    // 失败落本地文件（filesDir），下次 init 补传
    private fun savePending(ctx: Context, batch: List<JSONObject>) {
        try {
            val f = File(ctx.filesDir, "telemetry_pending.txt")
            // One JSON object per line, which flushPendingFile parses back line by line.
            f.appendText(batch.joinToString("\n") { it.toString() } + "\n")
            // 简单截断防膨胀
            val lines = f.readLines()
            // Keeps only the newest 2000 lines; older events are lost.
            if (lines.size > 2000) f.writeText(lines.takeLast(2000).joinToString("\n") + "\n")
        } catch (_: Exception) {}
    }

    private fun flushPendingFile() {
        val ctx = ctxRef ?: return
        val f = File(ctx.filesDir, "telemetry_pending.txt")
        if (!f.exists()) return
        val batch = try {
            // Unparseable lines are skipped rather than failing the whole file.
            f.readLines().filter { it.isNotBlank() }.mapNotNull { try { JSONObject(it) } catch (_: Exception) { null } }
        } catch (_: Exception) { emptyList() }
        // Deleted before sending; batches that fail again are re-appended by savePending.
        try { f.delete() } catch (_: Exception) {}
        // For example, 25 saved events go out as posts of 10, 10 and 5.
        batch.chunked(MAX_BATCH).forEach { send(it) }
    }
}
