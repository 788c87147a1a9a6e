package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 收款二维码条目 */
data class PayQr(
    @SerializedName("id") val id: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("note") val note: String? = null,
)
