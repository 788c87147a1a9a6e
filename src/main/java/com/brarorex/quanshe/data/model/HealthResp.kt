/*
 * Gson-mapped health reply; show_feedback and the reason list stay null when the server omits
 * them.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class HealthResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("show_feedback") val showFeedback: Boolean? = null,
    @SerializedName("reasons") val reasons: List<FaultReason>? = null
)
