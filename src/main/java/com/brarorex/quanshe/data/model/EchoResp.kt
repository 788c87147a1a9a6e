package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** Echo 响应。 */
data class EchoResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("echo") val echo: Echo? = null,
)
