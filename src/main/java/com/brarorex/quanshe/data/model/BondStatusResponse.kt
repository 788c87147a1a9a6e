/*
 * Gson-mapped bond status reply; each field stays null when its JSON key is absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class BondStatusResponse(
    val ok: Boolean? = null,
    val bond: BondInfo? = null,
    val incoming: BondInfo? = null,
    @SerializedName("pending_out") val pendingOut: BondInfo? = null
)
