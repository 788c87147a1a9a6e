package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 私信礼物门槛。
 */
data class DmGate(
    @SerializedName("enabled") val enabled: Boolean? = null,
    @SerializedName("gift_id") val giftId: String? = null,
    @SerializedName("gift_name") val giftName: String? = null,
    @SerializedName("satisfied") val satisfied: Boolean? = null,
)
