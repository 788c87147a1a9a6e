/*
 * Keeps one long-lived server-sent-events connection for direct-message pushes and turns each
 * event into a DmPush on a shared flow. connect starts runLoop on a private IO scope, and runLoop
 * reconnects with capped backoff until the coroutine is cancelled or the server answers 401.
 * parseSse reads lines, collects each event's name and data, and hands the finished event to
 * parsePayload. The connected flag follows the stream, and callers must call connect before any
 * events can arrive.
 */
package com.brarorex.quanshe.ui.messages

import com.brarorex.quanshe.data.remote.Hosts
import android.content.Context
import android.media.RingtoneManager
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.BufferedSource
import org.json.JSONObject

/**
 * SSE client for `GET /api/stream/dm`.
 * Emits parsed push events on [events].
 */
object DmPushClient {
    /** The DM peer currently open, or null. */
    @Volatile var activePeer: String? = null
    /** Whether the app is in the foreground. */
    @Volatile var appForeground: Boolean = false

    /**
     * Holds the single running loop; connect checks it so a second loop is never started while one
     * is active.
     */
    private var job: Job? = null
    /**
     * A read timeout of 0 disables read timeouts, so a quiet stream that stays open is not
     * dropped.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()
    /**
     * SupervisorJob keeps a failed loop from cancelling the scope, so a later connect can still
     * launch on it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Read again on every reconnect, so a new token passed to connect while the loop runs is used
     * from the next attempt on.
     */
    private var myToken: String = ""

    /**
     * tryEmit never suspends: with no collectors the push is dropped, and with a slow collector it
     * fails once 64 are buffered.
     */
    private val _events = MutableSharedFlow<DmPush>(extraBufferCapacity = 64)
    val events: SharedFlow<DmPush> = _events.asSharedFlow()

    private val _refreshTick = MutableSharedFlow<Unit>(extraBufferCapacity = 8)
    /** Fires on [requestUnreadRefresh]; collectors should re-fetch unread counts. */
    val refreshTick: SharedFlow<Unit> = _refreshTick.asSharedFlow()

    /**
     * Fails silently when 8 ticks are already waiting for a slow collector.
     */
    fun requestUnreadRefresh() { _refreshTick.tryEmit(Unit) }

    /** Every push as it arrives (same stream as [events]). */
    val incoming: SharedFlow<DmPush> get() = events
    /** Unread counts should be re-fetched (same stream as [refreshTick]). */
    val unreadChanged: SharedFlow<Unit> get() = refreshTick

    /** Call requests, JSON carrying "roomId". */
    private val _callRequest = MutableSharedFlow<JSONObject>(extraBufferCapacity = 8)
    val callRequest: SharedFlow<JSONObject> = _callRequest.asSharedFlow()

    /** Reports foreground state from the activity; the JVM name avoids appForeground's setter. */
    @JvmName("reportAppForeground")
    fun setAppForeground(foreground: Boolean) { appForeground = foreground }

    private val _connected = MutableStateFlow(false)
    val connected: StateFlow<Boolean> = _connected

    /**
     * getRingtone can return null, and runCatching swallows any failure, so a missing sound never
     * throws to the caller.
     */
    fun playMsgSound(ctx: Context) {
        runCatching {
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            RingtoneManager.getRingtone(ctx.applicationContext, uri)?.play()
        }
    }

    /**
     * A blank token is ignored and does not replace the stored one.
     */
    fun connect(token: String) {
        if (token.isBlank()) return
        myToken = token
        // Guard: if already running, ignore.
        if (job?.isActive == true) return
        job = scope.launch { runLoop() }
    }

    /**
     * Cancelling takes effect at the next suspension point or at the job check in either loop.
     */
    fun disconnect() {
        job?.cancel()
        job = null
        _connected.value = false
    }

    private suspend fun runLoop() {
        var backoffStep = 0
        while (true) {
            if (coroutineContext[Job]?.isActive == false) return
            try {
                val url = Hosts.map("https://chat-server.example/").removeSuffix("/").toHttpUrl()
                    .newBuilder()
                    .addPathSegment("api").addPathSegment("stream").addPathSegment("dm")
                    .addQueryParameter("token", myToken).build()
                val req = Request.Builder().url(url).build()
                client.newCall(req).execute().use { r ->
                    if (!r.isSuccessful) {
                        // A return from inside the inline use block leaves runLoop itself, so
                        // nothing reconnects until connect is called again.
                        if (r.code == 401) return  // invalid token — stop
                        backoffStep = (backoffStep + 1).coerceAtMost(6)
                        // The step rises before the wait, so the first wait is 1000 × 1.6 = 1600
                        // ms. At step 5 it is about 10485 ms, and step 6 (about 16777 ms) is
                        // capped at 15000.
                        val waitMs = (1000.0 * 1.6.pow(backoffStep)).toLong().coerceAtMost(15_000)
                        delay(waitMs); return@use
                    }
                    // A good response resets the backoff, so a stream that ends cleanly reconnects
                    // at once with no delay.
                    backoffStep = 0
                    _connected.value = true
                    val src = r.body?.source() ?: return
                    parseSse(src)
                    _connected.value = false
                }
            } catch (e: CancellationException) {
                // Rethrown so the general handler below cannot swallow cancellation and keep
                // reconnecting.
                throw e
            } catch (e: Exception) {
                _connected.value = false
                backoffStep = (backoffStep + 1).coerceAtMost(6)
                val waitMs = (1000.0 * 1.6.pow(backoffStep)).toLong().coerceAtMost(15_000)
                delay(waitMs)
            }
        }
    }

    private suspend fun parseSse(src: BufferedSource) {
        val buf = StringBuilder()
        var evt = ""
        while (true) {
            if (coroutineContext[Job]?.isActive == false) return
            // A null line means the stream has ended, and data buffered without a closing blank
            // line is then dropped.
            val line = src.readUtf8Line() ?: break
            when {
                line.startsWith("event:") -> evt = line.removePrefix("event:").trim()
                // Data lines are trimmed and joined with no separator, so payloads split over
                // several lines are glued together.
                line.startsWith("data:") -> buf.append(line.removePrefix("data:").trim())
                line.startsWith(":") -> {}
                // A blank line ends the event. The event name only resets when data was collected.
                line.isBlank() && buf.isNotEmpty() -> {
                    _events.tryEmit(parsePayload(buf.toString(), evt)); buf.clear(); evt = ""
                }
            }
        }
    }

    private fun parsePayload(raw: String, evt: String = ""): DmPush = try {
        val obj = JSONObject(raw)
        // evt is the SSE event name, defaulting to "dm"; type is the message type from the JSON.
        DmPush(
            evt = evt.ifBlank { "dm" },
            kind = obj.str("kind"),
            fromNick = obj.str("from_nick"),
            fromAnon = obj.str("from_anon"),
            text = obj.str("text"),
            id = obj.str("id"),
            ts = obj.optDouble("ts", 0.0),
            type = obj.str("type"),
            url = obj.str("url"),
            // recall fields
            recalledBy = obj.str("recalled_by"),
            textOriginal = obj.str("text_original"),
            // flash fields
            flashKind = obj.str("flash_kind"),
            title = obj.str("title"),
            body = obj.str("body"),
            pid = obj.str("pid"),
            actor = obj.str("actor"),
            actorAnon = obj.str("actor_anon"),
            cid = obj.str("cid"),
        )
    } catch (e: Exception) {
        // Unparseable JSON still emits an event that carries only its event name.
        DmPush(evt = evt.ifBlank { "dm" })
    }

    /**
     * Absent keys and empty strings both become null, so DmPush never holds an empty string.
     */
    private fun JSONObject.str(k: String): String? = optString(k, "").ifEmpty { null }
}
