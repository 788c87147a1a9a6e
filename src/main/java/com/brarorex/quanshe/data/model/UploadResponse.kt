package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 上传响应。 */
data class UploadResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("size") val size: Long? = null
)
