/*
 * Describes one item decoded from JSON by Gson: its current level and cap, optional current stats,
 * optional next-level data and a popularsLost flag.
 */
package com.brarorex.quanshe.ui.domain

import com.google.gson.annotations.SerializedName

data class DlvItem(
    @SerializedName("did") val did: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("level") val level: Int = 1,
    @SerializedName("cap") val cap: Int = 20,
    @SerializedName("stats") val stats: DlvStats? = null,
    @SerializedName("next") val next: DlvNext? = null,
    @SerializedName("popularsLost") val popularsLost: Boolean = false
)
