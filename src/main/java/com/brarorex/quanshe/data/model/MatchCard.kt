/*
 * Holds one match card as Gson parses it from JSON, binding each property to a JSON key through
 * @SerializedName so that snake_case keys such as branch_name and expire_in land in camelCase
 * properties. Every property is nullable with a null default, so a key missing from the payload
 * reads as null rather than failing the parse, and callers must handle null on each field. Nested
 * objects are parsed into a LevelBadge and a list of RadarAxis.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor,
 * which lets Gson leave missing keys at null. As a data class, equality and copy cover all fields,
 * so a null list and an empty list compare as different.
 */
data class MatchCard(
    @SerializedName("nick")     val nick: String? = null,
    @SerializedName("anon")     val anon: String? = null,
    @SerializedName("avatar")   val avatar: String? = null,
    @SerializedName("uid")      val uid: String? = null,
    @SerializedName("role")     val role: String? = null,
    @SerializedName("member")   val member: Boolean? = null,

    @SerializedName("breed")    val breed: String? = null,
    @SerializedName("call")     val call: String? = null,
    @SerializedName("lean")     val lean: String? = null,

    @SerializedName("want")     val want: String? = null,
    @SerializedName("never")    val never: String? = null,
    @SerializedName("vow")      val vow: String? = null,

    @SerializedName("archetype")    val archetype: String? = null,
    @SerializedName("branch")       val branch: String? = null,
    @SerializedName("branch_name")  val branchName: String? = null,
    @SerializedName("branch_abbr")  val branchAbbr: String? = null,
    @SerializedName("answered")     val answered: Int? = null,
    @SerializedName("boards")       val boards: List<String>? = null,
    @SerializedName("dogtag")       val dogtag: Boolean? = null,
    @SerializedName("province")     val province: String? = null,
    @SerializedName("city")         val city: String? = null,
    @SerializedName("score")        val score: Int? = null,
    @SerializedName("hooks")        val hooks: List<String>? = null,
    @SerializedName("note")         val note: String? = null,
    @SerializedName("ts")           val ts: Long? = null,
    @SerializedName("expire_in")    val expireIn: Long? = null,
    @SerializedName("state")        val state: String? = null,
    @SerializedName("photos")       val photos: List<String>? = null,
    @SerializedName("level")        val level: LevelBadge? = null,
    @SerializedName("about")        val about: String? = null,
    @SerializedName("idea")         val idea: String? = null,
    @SerializedName("care")         val care: String? = null,
    @SerializedName("tested")       val tested: Boolean? = null,
    @SerializedName("radar")        val radar: List<RadarAxis>? = null,
    @SerializedName("preview_kind") val previewKind: String? = null,      // 卡片预览类型
    @SerializedName("voice")        val voice: String? = null,
    @SerializedName("type")         val type: String? = null
)
