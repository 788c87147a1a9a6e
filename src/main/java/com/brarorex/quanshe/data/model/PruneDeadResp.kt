/*
 * Gson-decoded reply holding a success flag and a list of strings.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class PruneDeadResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("dead") val dead: List<String>? = null
)
