/*
 * Maps the reply to a feedback submission, carrying an ok flag, an id and a message, any of which
 * may be null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class FeedbackSubmitResp(
    @SerializedName("ok")      val ok: Boolean? = null,
    @SerializedName("id")      val id: String? = null,
    @SerializedName("message") val message: String? = null
)
