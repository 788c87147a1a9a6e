/*
 * Gson model of a daily task reply that bundles the task, date, status and config.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * config defaults to an empty DailyTaskConfig instead of null.
 */
data class DailyTaskResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("task") val task: DailyTask? = null,
    @SerializedName("my_status") val myStatus: String? = null,
    @SerializedName("config") val config: DailyTaskConfig = DailyTaskConfig(),
)
