package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 编辑版署名。
 */
data class EditorialCredit(
    @SerializedName("author") val author: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("license") val license: String? = null,
    @SerializedName("kind") val kind: String? = null,
)
