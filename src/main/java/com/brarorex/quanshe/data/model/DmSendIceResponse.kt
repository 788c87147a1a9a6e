/*
 * Holds a send reply decoded by Gson; every field is nullable, so any key the JSON omits reads as
 * null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DmSendIceResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("ice_used") val iceUsed: Boolean? = null,
    @SerializedName("ice_cost") val iceCost: Int? = null,
    @SerializedName("ice_need") val iceNeed: Boolean? = null,
)
