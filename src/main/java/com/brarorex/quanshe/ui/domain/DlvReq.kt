/*
 * Groups the three requirement counters, each a now/need pair, under the same keys that DlvStats
 * uses.
 */
package com.brarorex.quanshe.ui.domain

import com.google.gson.annotations.SerializedName

data class DlvReq(
    @SerializedName("members") val members: DlvNeed? = null,
    @SerializedName("active30") val active30: DlvNeed? = null,
    @SerializedName("contrib") val contrib: DlvNeed? = null
)
