package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * [DmGate] 的响应包装。
 */
data class DmGateResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("gate") val gate: DmGate? = null,
)
