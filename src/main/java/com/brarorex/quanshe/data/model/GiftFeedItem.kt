package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 礼物动态的一条：谁送给了谁什么。所有字段缺失时为 null。
 */
data class GiftFeedItem(
    @SerializedName("from")
    val from: String? = null,
    @SerializedName("from_anon")
    val fromAnon: String? = null,
    @SerializedName("to")
    val to: String? = null,
    @SerializedName("to_anon")
    val toAnon: String? = null,
    @SerializedName("gift_id")
    val giftId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("img")
    val img: String? = null,
    @SerializedName("price")
    val price: Int? = null,
    @SerializedName("pinned")
    val pinned: Boolean? = null
)
