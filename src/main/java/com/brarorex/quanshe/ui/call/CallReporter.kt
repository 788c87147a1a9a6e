/*
 * Sends call-flow breadcrumb lines as plain-text POSTs to a crash-log endpoint, away from the
 * caller's thread. breadcrumb builds each line at once, then queues the upload on one daemon
 * thread, so uploads run one at a time in the order they were queued. Any thrown failure,
 * including a timeout from the 5-second client, is swallowed, and the line is written to the local
 * warning log instead.
 */
package com.brarorex.quanshe.ui.call

import com.brarorex.quanshe.data.remote.Hosts
import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object CallReporter {
    private const val TAG = "CallReporter"

    private val client = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .build()

    private val exec: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "call-reporter").apply { isDaemon = true }
    }

    private val version = "2.3.98(327)"

    fun breadcrumb(tag: String, extra: String = "") {
        // The line is built on the caller's thread, so t is the time of the call. For example,
        // breadcrumb("hangup", "x=1") gives "[call] t=<millis> v=2.3.98(327) hangup x=1", and an
        // empty extra adds no trailing space.
        val line = buildString {
            append("[call] t=").append(System.currentTimeMillis())
            append(" v=").append(version)
            append(' ').append(tag)
            if (extra.isNotEmpty()) append(' ').append(extra)
        }
        exec.execute {
            try {
                val url = Hosts.map("https://api.example/").removeSuffix("/") + "/api/crashlog"
                val body = line.toRequestBody("text/plain; charset=utf-8".toMediaType())
                // use closes the response, and its status code is never read, so only thrown
                // errors reach the local log.
                client.newCall(Request.Builder().url(url).post(body).build()).execute().use { }
            } catch (_: Throwable) {
                // 上报失败时只写本地日志
                Log.w(TAG, line)
            }
        }
    }
}
