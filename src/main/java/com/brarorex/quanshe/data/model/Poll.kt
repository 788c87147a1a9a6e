/*
 * Gson-read poll state whose options are PollOption entries; every field stays null when its key
 * is absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * voted is a list of integers, and multi and closed are flags; nothing here checks them against
 * options.
 */
data class Poll(
    @SerializedName("question") val question: String? = null,
    @SerializedName("options") val options: List<PollOption>? = null,
    @SerializedName("multi") val multi: Boolean? = null,
    @SerializedName("total") val total: Int? = null,
    @SerializedName("voted") val voted: List<Int>? = null,
    @SerializedName("closed") val closed: Boolean? = null
)
