/*
 * Gson-mapped record for a single inbox entry. A field missing from the JSON keeps its default of
 * null, false or 0. The tag field is typed Any?, so Gson stores whatever JSON shape arrives there,
 * such as a string or, for an object, a map, and getTagText turns that into one display string.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class InboxItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("pid") val pid: String? = null,
    @SerializedName("target") val target: String? = null,
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("mine") val mine: Boolean = false,
    @SerializedName("text") val text: String? = null,
    @SerializedName("snippet") val snippet: String? = null,
    @SerializedName("n") val n: Int = 0,
    @SerializedName("ts") val ts: Double? = null,
    @SerializedName("peer") val peer: String? = null,
    @SerializedName("unread") val unread: Boolean = false,
    @SerializedName("tag") val tag: Any? = null
) {
    /**
     * Extract tag display text from polymorphic tag field.
     * Handles: String "派蒙", Map {"lvl":"ME"} -> "ME", Map {"call":"198"} -> "198"
     */
    fun getTagText(): String? {
        // Returns null for a blank string, an absent tag, or any other shape such as a number or
        // list, so callers can hide the tag whenever the result is null.
        return when (tag) {
            is String -> tag.takeIf { it.isNotBlank() }
            is Map<*, *> -> {
                // The elvis chain falls through only on null, so the first present key wins even
                // if its value is blank: {"lvl":" ","call":"198"} gives null, not "198".
                val m = tag as Map<*, *>
                // Try common display keys in priority order
                val display = m["lvl"] ?: m["breed"] ?: m["call"] ?: m["code"] ?: m["role"]
                // Gson parses numbers in untyped maps as Double, so {"call":198} yields "198.0".
                display?.toString()?.takeIf { it.isNotBlank() }
            }
            else -> null
        }
    }
}
