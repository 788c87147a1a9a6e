/*
 * Keeps browse history as one JSON array string in private SharedPreferences. record reads the
 * whole list, moves the post to the front, trims it and writes everything back, while list parses
 * the stored string leniently.
 */
package com.brarorex.quanshe.data

import android.content.Context
import android.content.SharedPreferences
import com.brarorex.quanshe.data.model.DetailPost
import org.json.JSONArray

/** 浏览历史：本地 SharedPreferences，最多保留 200 条，按最近浏览倒序 */
object HistoryStore {
    private const val PREF = "profile_history"
    private const val KEY = "browse_v1"
    private const val MAX = 200

    private fun sp(ctx: Context): SharedPreferences = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    /** 记录一条浏览（已存在则去重置顶） */
    fun record(ctx: Context, post: DetailPost) {
        val pid = post.id ?: return
        // The cover is the first image file, else the first file of any kind, else null.
        val cover = post.files?.firstOrNull { it.kind == "image" }?.url
            ?: post.files?.firstOrNull()?.url
        val item = HistoryItem(pid, post.anon, post.avatar, post.text, cover, post.ts, System.currentTimeMillis())
        val list = list(ctx).toMutableList()
        // Dropping any entry with the same pid before inserting at index 0 keeps pids unique and
        // newest first.
        list.removeAll { it.pid == pid }
        list.add(0, item)
        // Trims from the tail, so once there are more than 200 entries the oldest views are
        // dropped.
        while (list.size > MAX) list.removeAt(list.lastIndex)
        save(ctx, list)
    }

    fun list(ctx: Context): List<HistoryItem> {
        val raw = sp(ctx).getString(KEY, null) ?: return emptyList()
        // Unparseable stored text gives an empty list, and a single bad element is skipped without
        // losing the rest.
        return runCatching {
            val arr = JSONArray(raw)
            (0 until arr.length()).mapNotNull { i ->
                runCatching { HistoryItem.fromJson(arr.getJSONObject(i)) }.getOrNull()
            }
        }.getOrDefault(emptyList())
    }

    fun clear(ctx: Context) = sp(ctx).edit().remove(KEY).apply()

    private fun save(ctx: Context, list: List<HistoryItem>) {
        val arr = JSONArray().apply { list.forEach { put(it.toJson()) } }
        sp(ctx).edit().putString(KEY, arr.toString()).apply()
    }
}
