/*
 * Gson-mapped reply holding an ok flag plus left and limit counts.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DmTaskLeftResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("left") val left: Int? = null,
    @SerializedName("limit") val limit: Int? = null
)
