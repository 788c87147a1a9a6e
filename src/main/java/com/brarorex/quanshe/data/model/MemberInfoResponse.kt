package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 会员信息汇总响应。 */
data class MemberInfoResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("plans") val plans: List<MemberPlan>? = null,
    @SerializedName("member") val member: MemberState? = null,
    @SerializedName("dm_daily_limit") val dmDailyLimit: Int? = null,
    @SerializedName("dm_daily_left") val dmDailyLeft: Int? = null,
    @SerializedName("balance") val balance: Int? = null,
    @SerializedName("system_balance") val systemBalance: Int? = null,
    @SerializedName("flash_quota") val flashQuota: FlashQuota? = null,
    @SerializedName("watch_again_coins") val watchAgainCoins: Int? = null,
    @SerializedName("privileges") val privileges: List<String>? = null,
    @SerializedName("free_viewer") val freeViewer: Boolean? = null,
    // 用户等级 + 等级表 + 按等级的私信额度
    @SerializedName("level") val level: LevelInfo? = null,
    @SerializedName("levels") val levels: List<LevelInfo>? = null,
    @SerializedName("dm_level_limit") val dmLevelLimit: Int? = null
)
