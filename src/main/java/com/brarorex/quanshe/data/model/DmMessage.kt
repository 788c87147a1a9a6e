/*
 * Holds one direct message as decoded by Gson, with each property bound to the JSON key named in
 * its annotation. Every property is optional, so one class carries text, media, gift, recall and
 * task fields alike, and the nested task object decodes into DmTask.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Since every parameter has a default, Kotlin also emits a no-argument constructor, so keys
 * missing from the JSON stay null, or false for recalled.
 */
data class DmMessage(
    @SerializedName("id") val id: String? = null,
    @SerializedName("from") val from: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("mine") val mine: Boolean? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("dur") val dur: Double? = null,
    @SerializedName("ts") val ts: Long? = null,
    @SerializedName("seen") val seen: Boolean? = null,          // 已读回执
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("recalled") val recalled: Boolean = false,  // 已撤回
    @SerializedName("recalled_by") val recalledBy: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("gift_id") val giftId: String? = null,
    @SerializedName("img") val img: String? = null,
    @SerializedName("note") val note: String? = null,
    @SerializedName("tier") val tier: String? = null,
    @SerializedName("flash_kind") val flashKind: String? = null,
    @SerializedName("ice") val ice: Int? = null,
    @SerializedName("ice_id") val iceId: String? = null,
    @SerializedName("task") val task: DmTask? = null,
    @SerializedName("text_original") val textOriginal: String? = null,
)
