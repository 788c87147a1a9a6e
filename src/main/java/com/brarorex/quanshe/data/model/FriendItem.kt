/*
 * Gson-mapped friend record; every field is nullable with a null default, so keys absent from the
 * JSON simply stay null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class FriendItem(
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("member") val member: Boolean? = null,
    @SerializedName("remark") val remark: String? = null,
    @SerializedName("group") val group: String? = null,
    @SerializedName("online") val online: Boolean? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("source") val source: String? = null,
    @SerializedName("req_ts") val reqTs: Long? = null,
    @SerializedName("uid") val uid: String? = null
) {
    /**
     * Name wins only when it has non-whitespace text, so "  " falls through to anon; anon and nick
     * are used even if blank, and the fixed label appears only when all three are null.
     */
    val showName: String
        get() = name?.takeIf { it.isNotBlank() } ?: anon ?: nick ?: "匿名"
}
