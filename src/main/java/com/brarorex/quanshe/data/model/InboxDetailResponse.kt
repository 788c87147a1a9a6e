/*
 * Inbox detail reply; a missing ok reads false, missing items stay null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class InboxDetailResponse(
    @SerializedName("ok")
    val ok: Boolean = false,
    @SerializedName("items")
    val items: List<InboxItem>? = null
)
