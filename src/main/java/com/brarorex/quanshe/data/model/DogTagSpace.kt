/*
 * Holds one profile payload parsed from JSON by Gson. It bundles identity strings, branch and
 * honor details, numeric progress counters, and lists of posts, badges and archive photo and video
 * entries.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a key missing from the JSON yields null
 * rather than an error; callers must null-check each field, lists included. The untyped tag map
 * receives whatever JSON object arrives, and Gson's default parsing turns its plain numbers into
 * Double.
 */
data class DogTagSpace(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("is_self") val isSelf: Boolean? = null,
    @SerializedName("no") val no: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("breed") val breed: String? = null,
    @SerializedName("call") val call: String? = null,
    @SerializedName("skin") val skin: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("branch") val branch: String? = null,
    @SerializedName("branch_name") val branchName: String? = null,
    @SerializedName("branch_abbr") val branchAbbr: String? = null,
    @SerializedName("honor") val honor: HonorInfo? = null,
    @SerializedName("lv") val lv: Int? = null,
    @SerializedName("lvl") val lvl: String? = null,
    @SerializedName("exp") val exp: Int? = null,
    @SerializedName("next_exp") val nextExp: Int? = null,
    @SerializedName("sign_days") val signDays: Int? = null,
    @SerializedName("n_posts") val nPosts: Int? = null,
    @SerializedName("likes_received") val likesReceived: Int? = null,
    @SerializedName("posts") val posts: List<DetailPost>? = null,
    @SerializedName("badges") val badges: List<SpaceBadge>? = null,
    @SerializedName("archive_photos") val archivePhotos: List<String>? = null,
    @SerializedName("archive_videos") val archiveVideos: List<String>? = null,
    @SerializedName("tag") val tag: Map<String, Any>? = null
)
