/*
 * Gson-mapped identity reply giving a success flag, branch code with display name and
 * abbreviation, role, and flags saying whether a branch pick or test is still needed.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class IdentityResp(
    @SerializedName("ok")
    val ok: Boolean? = null,
    @SerializedName("branch")
    val branch: String? = null,
    /** 分院显示名 */
    @SerializedName("branch_name")
    val branchName: String? = null,
    /** 分院缩写 */
    @SerializedName("branch_abbr")
    val branchAbbr: String? = null,
    /** 是否还需选分院 */
    @SerializedName("need_branch_pick")
    val needBranchPick: Boolean? = null,
    @SerializedName("need_test")
    val needTest: Boolean? = null,
    @SerializedName("role")
    val role: String? = null
)
