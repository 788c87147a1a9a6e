/*
 * Gson-parsed single recharge entry; every field is nullable, so missing JSON keys leave null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class RechargeRecord(
    @SerializedName("id") val id: String? = null,
    @SerializedName("yuan") val yuan: Int? = null,
    @SerializedName("proof") val proof: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("created_at") val createdAt: Long? = null,
    @SerializedName("coins") val coins: Int? = null,
)
