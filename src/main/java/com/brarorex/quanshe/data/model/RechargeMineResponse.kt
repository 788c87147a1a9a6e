/*
 * Gson-parsed reply holding an ok flag and a nullable RechargeRecord list.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class RechargeMineResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("list") val list: List<RechargeRecord>? = null,
)
