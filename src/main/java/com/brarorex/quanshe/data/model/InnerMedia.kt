package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 内圈帖子/回复的附件；kind 为 "video" 时按视频显示，其余按图片。
 */
data class InnerMedia(
    @SerializedName("url") val url: String? = null,
    @SerializedName("kind") val kind: String? = null,
)
