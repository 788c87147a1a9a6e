package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 一条 Echo，附带匿名身份、点赞状态与评论：
 *   anon          —— 匿名代号
 *   lv / lvl      —— 等级与称号（可空）
 *   days          —— 天数
 *   liked / mine  —— 是否已赞 / 是否本人的 Echo
 *   likes         —— 点赞数
 *   comments      —— 评论列表
 */
data class Echo(
    @SerializedName("id") val id: String? = null,
    @SerializedName("topic_id") val topicId: String? = null,
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("lv") val lv: Int? = null,
    @SerializedName("lvl") val lvl: String? = null,
    @SerializedName("days") val days: Int? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("files") val files: List<EchoFile>? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("likes") val likes: Int? = null,
    @SerializedName("liked") val liked: Boolean? = null,
    @SerializedName("mine") val mine: Boolean? = null,
    @SerializedName("comments") val comments: List<EchoComment>? = null,
    @SerializedName("at") val at: String? = null,
)
