/*
 * Gson-decoded reply: a success flag, a date string and a nullable list of QuestItem entries.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class QuestsResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("items") val items: List<QuestItem>? = null
)
