/*
 * Gson reads an invite response into this data class, with SerializedName annotations mapping the
 * snake_case JSON keys onto camelCase properties.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each property is nullable and defaults to null, so any key missing from the JSON leaves its
 * field null. The list field holds InviteRow entries and campaignMilestones holds
 * CampaignMilestone entries, and either may be null rather than empty.
 */
data class InviteMineResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("code_questionnaire") val codeQuestionnaire: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("link_questionnaire") val linkQuestionnaire: String? = null,
    @SerializedName("count") val count: Int? = null,
    @SerializedName("reward_total") val rewardTotal: Int? = null,
    @SerializedName("reward_per") val rewardPer: Int? = null,
    @SerializedName("reward_invitee") val rewardInvitee: Int? = null,
    @SerializedName("window_days") val windowDays: Int? = null,
    @SerializedName("min_active_days") val minActiveDays: Int? = null,
    @SerializedName("list") val list: List<InviteRow>? = null,
    @SerializedName("campaign_name") val campaignName: String? = null,
    @SerializedName("campaign_settled") val campaignSettled: Int? = null,
    @SerializedName("campaign_next_at") val campaignNextAt: Int? = null,
    @SerializedName("campaign_milestones") val campaignMilestones: List<CampaignMilestone>? = null,
)
