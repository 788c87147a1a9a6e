package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 里程碑节点。 */
data class Milestone(
    @SerializedName("day") val day: Int? = null,
    @SerializedName("bonus") val bonus: Int? = null,
)
