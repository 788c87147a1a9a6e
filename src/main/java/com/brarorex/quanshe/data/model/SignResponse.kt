/*
 * Holds a daily sign-in reply decoded by Gson, where each JSON key is mapped to a property through
 * @SerializedName and any key missing from the reply leaves its property null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so callers must null-check values such as
 * streak, balance or milestones before using them.
 */
data class SignResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("today_signed") val todaySigned: Boolean? = null,
    @SerializedName("streak") val streak: Int? = null,
    @SerializedName("last") val last: String? = null,
    @SerializedName("daily") val daily: Int? = null,
    @SerializedName("milestones") val milestones: Map<String, Int>? = null,
    @SerializedName("next_milestone") val nextMilestone: Milestone? = null,
    @SerializedName("balance") val balance: Int? = null,
    @SerializedName("coin_system") val coinSystem: Int? = null,
    @SerializedName("coin_recharge") val coinRecharge: Int? = null,
    @SerializedName("already") val already: Boolean? = null,
    @SerializedName("reward") val reward: Int? = null,
)
