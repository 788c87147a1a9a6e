package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 闪照配额(图/视频数量及各自上限)。 */
data class FlashQuota(
    @SerializedName("img") val img: Int? = null,
    @SerializedName("vid") val vid: Int? = null,
    @SerializedName("img_limit") val imgLimit: Int? = null,
    @SerializedName("vid_limit") val vidLimit: Int? = null,
)
