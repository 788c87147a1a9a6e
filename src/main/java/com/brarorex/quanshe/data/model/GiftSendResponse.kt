/*
 * Carries a reply to a gift send: a nullable ok flag and a nullable message.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class GiftSendResponse(
    @SerializedName("ok")
    val ok: Boolean? = null,
    @SerializedName("msg")
    val msg: String? = null
)
