package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 通用包响应（decline） */
data class IceDeclineResponse(
    @SerializedName("ok")
    val ok: Boolean? = null,
    @SerializedName("refunded")
    val refunded: Int? = null
)
