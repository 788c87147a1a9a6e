/*
 * Top-level Gson model of an inbox reply, combining the ok flag, me and anon strings, the pinned
 * section and the list of stacks.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class InboxResponse(
    @SerializedName("ok") val ok: Boolean = false,
    @SerializedName("me") val me: String? = null,
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("pinned") val pinned: InboxPinned? = null,
    @SerializedName("stacks") val stacks: List<InboxStack>? = null
)
