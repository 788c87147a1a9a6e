package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 保存经验标签的结果。
 */
data class XpSetResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("tags") val tags: List<String>? = null,
)
