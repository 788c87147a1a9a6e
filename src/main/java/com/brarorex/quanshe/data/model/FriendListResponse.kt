/*
 * Friend-list reply parsed by Gson into an ok flag and four nullable FriendItem lists, one per
 * category; a missing key yields null, not an empty list.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class FriendListResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("friends") val friends: List<FriendItem>? = null,
    @SerializedName("sent") val sent: List<FriendItem>? = null,
    @SerializedName("requests") val requests: List<FriendItem>? = null,
    @SerializedName("blacklist") val blacklist: List<FriendItem>? = null
)
