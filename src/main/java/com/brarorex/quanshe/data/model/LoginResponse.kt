/*
 * Gson model of the login reply, carrying the token, profile fields, role, branch data and the
 * needBranchPick and needTest flags.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each property is nullable and defaults to null, so a reply that lacks a key leaves that property
 * null; has_pw and branch_* keys map to camelCase names.
 */
data class LoginResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("token") val token: String? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("mode") val mode: String? = null,
    @SerializedName("detail") val detail: String? = null,
    @SerializedName("has_pw") val hasPw: Boolean? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("branch") val branch: String? = null,
    @SerializedName("branch_name") val branchName: String? = null,
    @SerializedName("branch_abbr") val branchAbbr: String? = null,
    @SerializedName("need_branch_pick") val needBranchPick: Boolean? = null,
    @SerializedName("need_test") val needTest: Boolean? = null,
)
