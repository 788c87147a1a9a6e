package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 帖子字段。后端可能仅返回部分字段，其余可空/有默认值以保证反序列化不失败。
 */
data class Post(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("source")
    val source: String? = null,
    @SerializedName("author")
    val author: String? = null,                 // 昵称
    @SerializedName("anon")
    val anon: String? = null,                   // 匿名化展示名
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("images")
    val images: List<String>? = null,
    @SerializedName("img_blur")
    val imgBlur: List<String>? = null,
    @SerializedName("img_idx")
    val imgIdx: List<Int>? = null,
    @SerializedName("img_circle")
    val imgCircle: List<String>? = null,
    @SerializedName("circle_locked")
    val circleLocked: Int? = null,
    @SerializedName("videos")
    val videos: List<String>? = null,
    @SerializedName("voices")
    val voices: List<String>? = null,
    @SerializedName("voice_durs")
    val voiceDurs: List<Int>? = null,
    @SerializedName("likes")
    val likes: Int? = null,
    @SerializedName("comments")
    val comments: Int? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("is_host")
    val isHost: Boolean? = null,
    @SerializedName("tag")
    val tag: DogTag? = null,
    @SerializedName("gender")
    val gender: String? = null,
    @SerializedName("province")
    val province: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("age")
    val age: Int? = null,
    @SerializedName("named")
    val named: Boolean? = null,
    @SerializedName("board")
    val board: String? = null,
    @SerializedName("pinned")
    val pinned: Boolean? = null,
    @SerializedName("featured")
    val featured: Boolean? = null,
    @SerializedName("ts")
    val ts: Double? = null,
    @SerializedName("liked")
    val liked: Boolean? = null,
    @SerializedName("mine")
    val mine: Boolean? = null,                  // 是否本人帖
    @SerializedName("real_person_verified")
    val realPersonVerified: Boolean? = null,
    @SerializedName("flash")
    val flash: Boolean? = null,                 // 是否为闪现贴
    @SerializedName("flash_sec")
    val flashSec: Int? = null,                  // 闪现时长（秒）
    @SerializedName("flash_left")
    val flashLeft: Double? = null,
    @SerializedName("burn_mode")
    val burnMode: String? = null,
    @SerializedName("recalled")
    val recalled: Boolean? = null,              // 是否已撤回
    @SerializedName("flash_videos")
    val flashVideos: List<Int>? = null,
    @SerializedName("visible")
    val visible: String? = null,                // 可见范围
    @SerializedName("expire_at")
    val expireAt: Double? = null,
    @SerializedName("expired")
    val expired: Boolean? = null,               // 是否已过期
    @SerializedName("expire_left")
    val expireLeft: Int? = null,
    @SerializedName("expire_label")
    val expireLabel: String? = null,
    @SerializedName("expiring_soon")
    val expiringSoon: Boolean? = null,
    @SerializedName("gifts_count")
    val giftsCount: Int? = null,                // 收礼总数
    @SerializedName("gifts_coins")
    val giftsCoins: Int? = null,
    @SerializedName("branch")
    val branch: String? = null,
    @SerializedName("branch_name")
    val branchName: String? = null,
    @SerializedName("branch_abbr")
    val branchAbbr: String? = null,
    @SerializedName("level")
    val level: LevelBadge? = null,
    @SerializedName("price")
    val price: Int? = null,
    @SerializedName("paidCount")
    val paidCount: Int? = null,
    @SerializedName("paid")
    val paid: Boolean? = null,
    @SerializedName("paidLocked")
    val paidLocked: Boolean? = null,
    @SerializedName("topic")
    val topic: String? = null,
    @SerializedName("topicLabel")
    val topicLabel: String? = null,
    @SerializedName("xp_tags")
    val xpTags: List<String>? = null,
    @SerializedName("domain_brief")
    val domainBrief: DomainBrief? = null,
    @SerializedName("poll")
    val poll: Poll? = null,
    @SerializedName("editorial")
    val editorial: String? = null,
    @SerializedName("editorial_label")
    val editorialLabel: String? = null,
    @SerializedName("editorial_color")
    val editorialColor: String? = null,
    @SerializedName("credit_label")
    val creditLabel: String? = null,
    @SerializedName("credit")
    val credit: EditorialCredit? = null,
    @SerializedName("cover")
    val cover: String? = null,
)
