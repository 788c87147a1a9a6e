package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 通用包响应（accept） */
data class IceAcceptResponse(
    @SerializedName("ok")
    val ok: Boolean? = null,
    @SerializedName("dust")
    val dust: Int? = null
)
