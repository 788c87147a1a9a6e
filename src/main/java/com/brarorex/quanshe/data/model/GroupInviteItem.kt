/*
 * Holds one group invite read by Gson, with string fields plus a Long ts; every field defaults to
 * null, so a key missing from the JSON leaves that field null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class GroupInviteItem(
    @SerializedName("gid")
    val gid: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("by")
    val by: String? = null,
    @SerializedName("msg")
    val msg: String? = null,
    @SerializedName("ts")
    val ts: Long? = null,
    @SerializedName("no")
    val no: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null
)
