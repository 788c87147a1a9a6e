/*
 * Holds the server reply to a submission, with ok, sid, status and msg each null when the key is
 * absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class SubmitResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("sid") val sid: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("msg") val msg: String? = null
)
