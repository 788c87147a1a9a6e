/*
 * Gson-parsed recharge reply carrying an id, status, auto flag and coin count, each null when its
 * key is absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class RechargeResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("auto") val auto: Boolean? = null,
    @SerializedName("coins") val coins: Int? = null,
)
