/*
 * Gson-mapped follow-suggestion entry whose fields all default to null, plus a derived display
 * name.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class SuggestItem(
    @SerializedName("uid")
    val uid: String? = null,
    @SerializedName("nick")
    val nick: String? = null,
    @SerializedName("anon")
    val anon: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("reason")
    val reason: String? = null,
    @SerializedName("mutual")
    val mutual: Int? = null
) {
    /**
     * Uses anon unless it is null or blank, then nick even if blank, else 匿名; anon "  " with nick
     * null gives 匿名.
     */
    val showName: String get() = anon?.takeIf { it.isNotBlank() } ?: nick ?: "匿名"
}
