/*
 * Holds a Gson-parsed reply about viewing flash content: burned and rewatch flags, a url, the
 * quota_left, watch_again_coins and balance numbers, and a detail string.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a key missing from the JSON leaves it null.
 */
data class FlashViewResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("burned") val burned: Boolean? = null,
    @SerializedName("rewatch") val rewatch: Boolean? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("quota_left") val quotaLeft: Int? = null,
    @SerializedName("watch_again_coins") val watchAgainCoins: Int? = null,
    @SerializedName("balance") val balance: Int? = null,
    @SerializedName("detail") val detail: String? = null
)
