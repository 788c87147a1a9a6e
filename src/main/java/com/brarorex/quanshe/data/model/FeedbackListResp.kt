/*
 * Wraps a feedback listing as an ok flag and a list of FeedbackItem entries, both possibly null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class FeedbackListResp(
    @SerializedName("ok")   val ok: Boolean? = null,
    @SerializedName("list") val list: List<FeedbackItem>? = null
)
