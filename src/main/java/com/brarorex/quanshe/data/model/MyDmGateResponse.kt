/*
 * Gson maps the ok, dm_gate and gifts keys here; any absent key leaves its field null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class MyDmGateResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("dm_gate") val dmGate: DmGate? = null,
    @SerializedName("gifts") val gifts: List<GiftItem>? = null,
)
