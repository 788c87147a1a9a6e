package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 图/视频闪照配额奖励条目。*/
data class FlashBonusRow(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("done") val done: Int? = null,
    @SerializedName("goal") val goal: Int? = null,
    @SerializedName("img") val img: Int? = null,
    @SerializedName("vid") val vid: Int? = null,
    @SerializedName("got") val got: Boolean? = null,
)
