package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * branch_abbr 与 branchAbbr 两种写法分别映射到两个字段。
 */
data class BranchPickResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("branch") val branch: String? = null,
    @SerializedName("branch_name") val branchName: String? = null,
    @SerializedName("branch_abbr") val branchAbbr: String? = null,
    @SerializedName("branchAbbr") val branchAbbrCamel: String? = null,
    @SerializedName("detail") val detail: String? = null,
)
