package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 可选的经验标签；tags 缺失时为 null。
 */
data class XpTagsResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("tags") val tags: List<String>? = null,
)
