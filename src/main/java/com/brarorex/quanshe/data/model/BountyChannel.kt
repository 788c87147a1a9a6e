package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

// 频道

data class BountyChannel(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = ""
)
