package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 每日调教任务的展示配置：价签与发令者名。 */
data class DailyTaskConfig(
    @SerializedName("price_label") val priceLabel: String = "",
    @SerializedName("mistress_name") val mistressName: String = "",
)
