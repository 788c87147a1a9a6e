package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

// —— 视频生成 ——
data class VideoGenResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("msg") val msg: String? = null
)
