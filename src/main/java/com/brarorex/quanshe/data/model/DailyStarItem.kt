/*
 * Gson model for one daily star entry; each property reads the JSON key of the same name, and any
 * key missing from the JSON leaves its property null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so Kotlin also generates a no-argument constructor.
 */
data class DailyStarItem(
    @SerializedName("key") val key: String? = null,
    @SerializedName("emoji") val emoji: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("uid") val uid: String? = null,
    @SerializedName("member") val member: Boolean? = null,
    @SerializedName("value") val value: Int? = null,
    @SerializedName("unit") val unit: String? = null,
    @SerializedName("fallback") val fallback: Boolean? = null
)
