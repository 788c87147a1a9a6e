/*
 * Gives the app a random UUID that is created once, saved in the "device" preferences and then
 * served from memory.
 */
package com.brarorex.quanshe.data

import android.content.Context
import java.util.UUID

object InstallId {
    private const val KEY = "install_id"
    @Volatile private var cached: String = ""

    fun init(ctx: Context) {
        if (cached.isNotEmpty()) return
        val sp = ctx.getSharedPreferences("device", Context.MODE_PRIVATE)
        var v = sp.getString(KEY, "").orEmpty()
        if (v.isBlank()) {
            v = UUID.randomUUID().toString()
            sp.edit().putString(KEY, v).apply()
        }
        cached = v
    }

    /**
     * Returns an empty string until init has run.
     */
    fun get(): String = cached
}
