/*
 * Holds one card as Gson parses it from JSON. SeekListResp uses it for its list items, and
 * SeekMineResp uses it for its single card. Every field is nullable and defaults to null, so any
 * key missing from the payload reads as null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Property names match their JSON keys except leftDays, which is read from left_days. Here apps is
 * an Int, unlike the SeekAppItem list in SeekMineResp.
 */
data class SeekCard(
    @SerializedName("id")        val id:       String? = null,
    @SerializedName("type")      val type:     String? = null,
    @SerializedName("label")     val label:    String? = null,
    @SerializedName("abbr")      val abbr:     String? = null,
    @SerializedName("want")      val want:     String? = null,
    @SerializedName("never")     val never:    String? = null,
    @SerializedName("anon")      val anon:     Boolean? = null,
    @SerializedName("img")       val img:      String? = null,
    @SerializedName("video")     val video:    String? = null,
    @SerializedName("voice")     val voice:    String? = null,
    @SerializedName("nick")      val nick:     String? = null,
    @SerializedName("attr")      val attr:     String? = null,
    @SerializedName("city")      val city:     String? = null,
    @SerializedName("fit")       val fit:      Int? = null,
    @SerializedName("apps")      val apps:     Int? = null,
    @SerializedName("left_days") val leftDays: Int? = null,
    @SerializedName("mine")      val mine:     Boolean? = null
)
