/*
 * Gson-mapped reply for a task card: an ok flag, detail text, the task, a mid string and a
 * daily_left count.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DmTaskCardResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("detail") val detail: String? = null,
    @SerializedName("task") val task: DmTask? = null,
    @SerializedName("mid") val mid: String? = null,
    @SerializedName("daily_left") val dailyLeft: Int? = null
) {
    /**
     * Gives detail only if it has non-whitespace text, so null, "" and "  " all give null.
     */
    val tip: String? get() = detail?.takeIf { it.isNotBlank() }
}
