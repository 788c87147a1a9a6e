package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Echo 的一条评论。
 *   anon      —— 评论者匿名代号；is_op 标记是否为发帖匿名人
 *   mine      —— 是否本人评论
 *   reply_to  —— 被回复的评论 id；reply_anon 是被回复的匿名代号
 */
data class EchoComment(
    @SerializedName("id") val id: String? = null,
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("at") val at: String? = null,
    @SerializedName("mine") val mine: Boolean? = null,
    @SerializedName("reply_to") val replyTo: String? = null,
    @SerializedName("reply_anon") val replyAnon: String? = null,
    @SerializedName("is_op") val isOp: Boolean? = null,
)
