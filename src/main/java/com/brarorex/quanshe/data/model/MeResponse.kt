package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 我的身份/资料/等级 */
data class MeResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("honor") val honor: HonorInfo? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("anon") val anon: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("tag") val tag: DogTag? = null,
    @SerializedName("uid") val uid: String? = null,
    @SerializedName("show_location") val showLocation: Boolean? = null,
    @SerializedName("charm") val charm: Int? = null,
    @SerializedName("wealth") val wealth: Int? = null,
    @SerializedName("generosity") val generosity: Generosity? = null,
    @SerializedName("flash_bonus") val flashBonus: FlashBonus? = null,
    @SerializedName("gifts_sent") val giftsSent: Int? = null,
    @SerializedName("gifts_received") val giftsReceived: Int? = null,
    @SerializedName("birth") val birth: String? = null,
    @SerializedName("age") val age: Int? = null,
    @SerializedName("adult") val adult: Boolean? = null,
    @SerializedName("real_person_verified") val realPersonVerified: Boolean? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("province") val province: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("need_profile") val needProfile: Boolean? = null,
    @SerializedName("is_owner") val isOwner: Boolean? = null,
    @SerializedName("is_moderator") val isModerator: Boolean? = null,
    // —— 分校 ——
    @SerializedName("branch") val branch: String? = null,
    @SerializedName("branch_name") val branchName: String? = null,
    @SerializedName("branch_abbr") val branchAbbr: String? = null,
    @SerializedName("need_branch_pick") val needBranchPick: Boolean? = null,
    @SerializedName("branch_src") val branchSrc: String? = null,
    // —— 钱包 ——
    @SerializedName("balance") val balance: Int? = null,
    @SerializedName("coin_recharge") val coinRecharge: Int? = null,
    @SerializedName("coin_system") val coinSystem: Int? = null,
    @SerializedName("withdrawable") val withdrawable: Int? = null,
    // —— 等级 ——
    @SerializedName("level") val level: LevelInfo? = null,
    // —— 会员 ——
    @SerializedName("member_active") val memberActive: Boolean? = null,
    @SerializedName("member_until") val memberUntil: Long? = null,
    @SerializedName("member_plan") val memberPlan: String? = null,
    @SerializedName("xp_tags") val xpTags: List<String>? = null,
)
