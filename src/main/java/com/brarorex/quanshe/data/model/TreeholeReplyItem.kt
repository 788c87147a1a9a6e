package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 树洞下的一句回复；official 为小助手的回复。
 */
data class TreeholeReplyItem(
    @SerializedName("content") val content: String = "",
    @SerializedName("mine") val mine: Boolean = false,
    @SerializedName("official") val official: Boolean = false,
)
