/*
 * Holds one tag record parsed from JSON by Gson. Every property is nullable and defaults to null,
 * so a key missing from the payload leaves its property null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson matches JSON keys through the annotations, so a property such as branchName can be renamed
 * without breaking parsing.
 */
data class DogTag(
    @SerializedName("honor") val honor: HonorInfo? = null,
    @SerializedName("no") val no: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("breed") val breed: String? = null,
    @SerializedName("call") val call: String? = null,
    @SerializedName("lv") val lv: Int? = null,
    @SerializedName("lvl") val lvl: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("branch") val branch: String? = null,
    @SerializedName("branch_name") val branchName: String? = null
)
