/*
 * Holds one browse-history entry and converts it to and from the JSONObject form that HistoryStore
 * keeps in preferences.
 */
package com.brarorex.quanshe.data

import org.json.JSONObject

/** 浏览历史的一条记录 */
data class HistoryItem(
    val pid: String,
    val anon: String?,
    val avatar: String?,
    val text: String?,
    val cover: String?,
    val ts: Double?,
    val viewedAt: Long,
) {
    /**
     * Null fields are left out rather than written as JSON null, so fromJson sees them as missing.
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("pid", pid)
        anon?.let { put("anon", it) }
        avatar?.let { put("avatar", it) }
        text?.let { put("text", it) }
        cover?.let { put("cover", it) }
        ts?.let { put("ts", it) }
        put("viewedAt", viewedAt)
    }

    companion object {
        /**
         * Missing or empty strings read back as null, and a ts of exactly 0.0 is treated as
         * absent. A missing viewedAt takes the current time.
         */
        fun fromJson(o: JSONObject) = HistoryItem(
            pid = o.optString("pid", ""),
            anon = o.optString("anon", "").ifEmpty { null },
            avatar = o.optString("avatar", "").ifEmpty { null },
            text = o.optString("text", "").ifEmpty { null },
            cover = o.optString("cover", "").ifEmpty { null },
            ts = o.optDouble("ts", 0.0).takeIf { it != 0.0 },
            viewedAt = o.optLong("viewedAt", System.currentTimeMillis()),
        )
    }
}
