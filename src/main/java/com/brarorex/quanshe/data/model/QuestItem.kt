/*
 * Describes one entry of QuestsResponse.items, decoded by Gson with every field nullable.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Nothing here ties done to goal or finished to claimed; each value is kept exactly as decoded.
 */
data class QuestItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("goal") val goal: Int? = null,
    @SerializedName("reward") val reward: Int? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("done") val done: Int? = null,
    @SerializedName("finished") val finished: Boolean? = null,
    @SerializedName("claimed") val claimed: Boolean? = null
)
