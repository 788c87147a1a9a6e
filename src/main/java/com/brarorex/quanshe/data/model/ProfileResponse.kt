package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

// 资料页接口返回的整个 JSON；未下发的字段为 null
data class ProfileResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("self") val self: Boolean? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("n_posts") val nPosts: Int? = null,
    @SerializedName("likes_received") val likesReceived: Int? = null,
    @SerializedName("ui_theme") val uiTheme: String? = null,
    @SerializedName("ui_theme_set") val uiThemeSet: Boolean? = null,
    @SerializedName("is_admin") val isAdmin: Boolean? = null,
    @SerializedName("decor_frame") val decorFrame: String? = null,
    @SerializedName("posts") val posts: List<DetailPost>? = null,
    @SerializedName("uid") val uid: String? = null,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("signature") val signature: String? = null,
    @SerializedName("visitors") val visitors: Int? = null,
    @SerializedName("n_photos") val nPhotos: Int? = null,
    @SerializedName("following_n") val followingN: Int? = null,
    @SerializedName("followers_n") val followersN: Int? = null,
    @SerializedName("mutual_n") val mutualN: Int? = null,
    @SerializedName("n_hidden") val nHidden: Int? = null,
    @SerializedName("charm") val charm: Int? = null,
    @SerializedName("wealth") val wealth: Int? = null,
    @SerializedName("generosity") val generosity: Generosity? = null,
    @SerializedName("level") val level: LevelBadge? = null,
    @SerializedName("real_person_verified") val realPersonVerified: Boolean? = null,
    @SerializedName("xp_tags") val xpTags: List<String>? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("age") val age: Int? = null,
    @SerializedName("province") val province: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("branch") val branch: String? = null,
    @SerializedName("branch_name") val branchName: String? = null,
    @SerializedName("branch_abbr") val branchAbbr: String? = null
)
