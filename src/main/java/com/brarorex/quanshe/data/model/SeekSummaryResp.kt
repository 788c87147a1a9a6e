/*
 * Carries a total plus a string-keyed map of integer counts; Gson leaves any missing field null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class SeekSummaryResp(
    @SerializedName("ok")     val ok:     Boolean? = null,
    @SerializedName("total")  val total:  Int? = null,
    @SerializedName("counts") val counts: Map<String, Int>? = null
)
