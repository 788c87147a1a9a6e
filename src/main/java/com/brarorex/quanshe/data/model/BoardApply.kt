package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 版块申请项 */
data class BoardApply(
    @SerializedName("aid")         val aid: String? = null,
    @SerializedName("id")          val id: String? = null,
    @SerializedName("board")       val board: String? = null,
    @SerializedName("board_name")  val boardName: String? = null,
    @SerializedName("nick")        val nick: String? = null,
    @SerializedName("anon")        val anon: String? = null,
    @SerializedName("avatar")      val avatar: String? = null,
    @SerializedName("note")        val note: String? = null,
    @SerializedName("status")      val status: String? = null,
    @SerializedName("reason")      val reason: String? = null,
    @SerializedName("by")          val by: String? = null,
    @SerializedName("ts")          val ts: Double? = null,
    @SerializedName("created_at")  val createdAt: String? = null,
    @SerializedName("handled_at")  val handledAt: String? = null,
)
