/*
 * Carries four integer settings decoded by Gson from snake_case JSON keys; any absent key leaves
 * its field null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class ProofCfg(
    @SerializedName("time_window_min") val timeWindowMin: Int? = null,
    @SerializedName("auto_limit") val autoLimit: Int? = null,
    @SerializedName("daily_try") val dailyTry: Int? = null,
    @SerializedName("today_used") val todayUsed: Int? = null
)
