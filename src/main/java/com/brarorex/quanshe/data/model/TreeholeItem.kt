package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 树洞一条。调用方按非空读取，所以每个字段都有默认值；ts 为秒。
 */
data class TreeholeItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("mood") val mood: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("ts") val ts: Long = 0L,
    @SerializedName("mine") val mine: Boolean = false,
    @SerializedName("replies") val replies: List<TreeholeReplyItem> = emptyList(),
)
