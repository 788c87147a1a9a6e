/*
 * One follow-list entry parsed by Gson, with anon, nick and avatar strings, each null when absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class FollowItem(
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("avatar") val avatar: String? = null
)
