/*
 * Holds one domain's summary as Gson maps it from JSON, along with the current user's standing in
 * that domain, and derives permission flags from it. Every field is nullable and defaults to null,
 * so a key missing from the JSON stays null. The derived getters build on one another: level feeds
 * both canManage and canInviteMember.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * The derived getters treat a null myLevel as a fallback to domainLevel(myRole), while a present
 * myLevel wins even when it is 0. For example, myLevel 1 with canInvite null gives level 1,
 * canManage false and canInviteMember true. With myLevel 0 and canInvite true, the invite flag
 * alone still grants invitation.
 */
data class DomainSummary(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("owner") val owner: String? = null,
    @SerializedName("bio") val bio: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("hidden") val hidden: Boolean? = null,
    @SerializedName("createdAt") val createdAt: Long? = null,
    @SerializedName("memberCount") val memberCount: Int? = null,
    @SerializedName("cap") val cap: Int? = null,
    @SerializedName("listed") val listed: Boolean? = null,
    @SerializedName("heat") val heat: Int? = null,
    @SerializedName("feedStyle") val feedStyle: String? = null,
    @SerializedName("myRole") val myRole: String? = null,
    @SerializedName("myRoleName") val myRoleName: String? = null,
    @SerializedName("myLevel") val myLevel: Int? = null,
    @SerializedName("myContribution") val myContribution: Int? = null,
    @SerializedName("unread") val unread: Int? = null,
    @SerializedName("pendingCount") val pendingCount: Int? = null,
    @SerializedName("joinMode") val joinMode: String? = null,
    @SerializedName("question") val question: String? = null,
    @SerializedName("channels") val channels: List<DomainChannel>? = null,
    @SerializedName("recent") val recent: List<DomainPost>? = null,
    @SerializedName("rank") val rank: List<DomainMember>? = null,
    @SerializedName("canManageChannels") val canManageChannels: Boolean? = null,
    @SerializedName("canInvite") val canInvite: Boolean? = null,
    @SerializedName("flashSec") val flashSec: Int? = null,
    @SerializedName("rules") val rules: String? = null,
    @SerializedName("pins") val pins: List<DomainPost>? = null,
    @SerializedName("online") val online: List<DomainMember>? = null,
    @SerializedName("tiers") val tiers: Map<String, Int>? = null,
) {
    /** myLevel 优先，缺省按 myRole 反推（域内权限层级） */
    val level: Int get() = myLevel ?: domainLevel(myRole)
    /** 管理权限：level ≥ 2 */
    val canManage: Boolean get() = level >= 2
    /** 邀请成员：canInvite 显式为 true，或 level ≥ 1 */
    val canInviteMember: Boolean get() = canInvite == true || level >= 1
}
