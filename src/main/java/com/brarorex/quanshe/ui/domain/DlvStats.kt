/*
 * Holds an item's current counts, using the same three keys as the requirement groups in DlvReq.
 */
package com.brarorex.quanshe.ui.domain

import com.google.gson.annotations.SerializedName

data class DlvStats(
    @SerializedName("members") val members: Int = 0,
    @SerializedName("active30") val active30: Int = 0,
    @SerializedName("contrib") val contrib: Int = 0
)
