/*
 * Holds one campaign milestone decoded by Gson; all seven fields are nullable, including the
 * claimed and reached flags.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so a key absent from the JSON leaves its field null.
 */
data class CampaignMilestone(
    @SerializedName("at") val at: Int? = null,
    @SerializedName("coin") val coin: Int? = null,
    @SerializedName("member") val member: String? = null,
    @SerializedName("frame") val frame: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("claimed") val claimed: Boolean? = null,
    @SerializedName("reached") val reached: Boolean? = null
)
