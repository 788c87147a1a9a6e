/*
 * Four integer parts referenced by RepInfo.parts, each defaulting to zero when its JSON key is
 * missing.
 */
package com.brarorex.quanshe.ui.wallet

import com.google.gson.annotations.SerializedName

data class RepParts(
    @SerializedName("identity") val identity: Int = 0,
    @SerializedName("trade") val trade: Int = 0,
    @SerializedName("content") val content: Int = 0,
    @SerializedName("community") val community: Int = 0
)
