/*
 * Holds one comment parsed by Gson from JSON, each property bound to its key by @SerializedName.
 * Every property is nullable and defaults to null, so a key missing from the payload leaves that
 * property null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * branch_abbr and branchAbbr fill two separate properties and neither is merged into the other, so
 * code reading the branch abbreviation has to check both.
 */
data class DetailComment(
    @SerializedName("id") val id: String? = null,
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("ts") val ts: Double? = null,
    @SerializedName("is_op") val isOp: Boolean? = null,
    @SerializedName("deletable") val deletable: Boolean? = null,
    @SerializedName("reply_to") val replyTo: String? = null,
    @SerializedName("reply_anon") val replyAnon: String? = null,
    @SerializedName("tag") val tag: DogTag? = null,
    @SerializedName("img") val img: String? = null,
    @SerializedName("media") val media: List<MediaItem>? = null,
    @SerializedName("level") val level: LevelBadge? = null,
    @SerializedName("branch_abbr") val branchAbbr: String? = null,
    @SerializedName("branchAbbr") val branchAbbrCamel: String? = null,
)
