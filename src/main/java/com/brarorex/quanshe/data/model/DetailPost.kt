/*
 * Gson builds one of these from a post-detail JSON object, matching each property to the key in
 * its SerializedName annotation. Nested values such as files, comments, gifts, tag, level, poll
 * and credit are filled as the model types named on those properties. Every property is nullable
 * and defaults to null. Because all constructor parameters have defaults, Kotlin also generates a
 * no-argument constructor, so a key missing from the JSON leaves its property null. Only alert and
 * nBumps are var, so they can be changed in place after parsing; every other property needs copy()
 * to change.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Callers must treat null as "not sent" on every property rather than as false or zero. The keys
 * branch_abbr and branchAbbr fill two separate properties, branchAbbr and branchAbbrCamel, so
 * whichever spelling the response uses is kept, and a reader wanting the abbreviation should check
 * both. As a data class, its equals, hashCode, toString and copy cover all the listed properties,
 * including the mutable alert and nBumps. Changing either one therefore changes equality and the
 * hash of an instance already held somewhere.
 */
data class DetailPost(
    @SerializedName("type")                  val type: String? = null,
    @SerializedName("id")                    val id: String? = null,
    @SerializedName("anon")                  val anon: String? = null,
    @SerializedName("avatar")                val avatar: String? = null,
    @SerializedName("text")                  val text: String? = null,
    @SerializedName("ts")                    val ts: Double? = null,
    @SerializedName("gender")                val gender: String? = null,
    @SerializedName("province")              val province: String? = null,
    @SerializedName("files")                 val files: List<DetailFile>? = null,
    @SerializedName("url")                   val url: String? = null,
    @SerializedName("kind")                  val kind: String? = null,
    @SerializedName("board")                 val board: String? = null,
    @SerializedName("pinned")                val pinned: Boolean? = null,
    @SerializedName("featured")              val featured: Boolean? = null,
    @SerializedName("likes")                 val likes: Int? = null,
    @SerializedName("liked")                 val liked: Boolean? = null,
    @SerializedName("named")                 val named: Boolean? = null,
    @SerializedName("is_host")               val isHost: Boolean? = null,
    @SerializedName("mine")                  val mine: Boolean? = null,
    @SerializedName("real_person_verified")  val realPersonVerified: Boolean? = null,
    @SerializedName("n_comments")            val nComments: Int? = null,
    @SerializedName("tag")                   val tag: DogTag? = null,
    @SerializedName("branch_abbr")           val branchAbbr: String? = null,
    @SerializedName("branchAbbr")            val branchAbbrCamel: String? = null,
    @SerializedName("comments")              val comments: List<DetailComment>? = null,
    @SerializedName("hidden")                val hidden: Boolean? = null,
    @SerializedName("visible")               val visible: String? = null,
    @SerializedName("expire_at")             val expireAt: Double? = null,
    @SerializedName("expired")               val expired: Boolean? = null,
    @SerializedName("expire_left")           val expireLeft: Int? = null,
    @SerializedName("expire_label")          val expireLabel: String? = null,
    @SerializedName("expiring_soon")         val expiringSoon: Boolean? = null,
    @SerializedName("flash")                 val flash: Boolean? = null,
    @SerializedName("flash_left")            val flashLeft: Double? = null,
    @SerializedName("burn_mode")             val burnMode: String? = null,
    @SerializedName("recalled")              val recalled: Boolean? = null,
    @SerializedName("gifts_received")        val giftsReceived: List<GiftReceived>? = null,
    @SerializedName("gifts_count")           val giftsCount: Int? = null,
    @SerializedName("gifts_coins")           val giftsCoins: Int? = null,
    @SerializedName("level")                 val level: LevelBadge? = null,
    @SerializedName("price")                 val price: Int? = null,
    @SerializedName("paidCount")             val paidCount: Int? = null,
    @SerializedName("paid")                  val paid: Boolean? = null,
    @SerializedName("paidLocked")            val paidLocked: Boolean? = null,
    @SerializedName("topic")                 val topic: String? = null,
    @SerializedName("topicLabel")            val topicLabel: String? = null,
    @SerializedName("xp_tags")               val xpTags: List<String>? = null,
    @SerializedName("domain_brief")          val domainBrief: DomainBrief? = null,
    @SerializedName("poll")                  val poll: Poll? = null,
    @SerializedName("editorial")             val editorial: String? = null,
    @SerializedName("editorial_label")      val editorialLabel: String? = null,
    @SerializedName("editorial_color")       val editorialColor: String? = null,
    @SerializedName("credit_label")          val creditLabel: String? = null,
    @SerializedName("credit")                val credit: EditorialCredit? = null,
    @SerializedName("top")                   val top: Boolean? = null,
    // 已上墙标记与上墙次数，上墙成功后在本地改写
    @SerializedName("alert")                 var alert: Boolean? = null,
    @SerializedName("n_bumps")               var nBumps: Int? = null
)
