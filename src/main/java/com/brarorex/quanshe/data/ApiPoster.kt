/*
 * Sends one JSON POST synchronously, adding the stored session token from SessionManager when it
 * is not blank. Every outcome, including thrown exceptions, is reduced to a single boolean.
 */
package com.brarorex.quanshe.data

import com.brarorex.quanshe.data.remote.Hosts
import android.content.Context
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

object ApiPoster {
    /** POST a JSON body to path with x-user-token (if logged in); returns true on HTTP 2xx. */
    fun post(app: Context, path: String, json: String): Boolean = try {
        val token = SessionManager(app).getToken()
        // A new client is built on every call, with connect and read each capped at 5 seconds.
        val client = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build()
        val req = Request.Builder()
            .url(Hosts.map("https://api.example/").trimEnd('/') + path).apply {
                if (!token.isNullOrBlank()) header("x-user-token", token)
            }
            .post(json.toRequestBody("application/json".toMediaType())).build()
        // execute() blocks the calling thread, so Android callers must run this off the main
        // thread; use closes the response.
        client.newCall(req).execute().use { it.isSuccessful }
    } catch (_: Exception) { false }
}
