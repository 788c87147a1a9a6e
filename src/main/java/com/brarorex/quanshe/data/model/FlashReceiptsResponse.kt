/*
 * Holds a Gson-parsed JSON reply that lists FlashReceipt entries, together with a total count and
 * the burn_mode and recalled values.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class FlashReceiptsResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("pid") val pid: String? = null,
    @SerializedName("burn_mode") val burnMode: String? = null,
    @SerializedName("recalled") val recalled: Boolean? = null,
    @SerializedName("total") val total: Int? = null,
    @SerializedName("receipts") val receipts: List<FlashReceipt>? = null
)
