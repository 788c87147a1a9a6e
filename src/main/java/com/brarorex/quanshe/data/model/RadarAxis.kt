/*
 * One Gson-decoded axis entry holding name and abbr strings plus an Int pct.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class RadarAxis(
    @SerializedName("name") val name: String? = null,
    @SerializedName("abbr") val abbr: String? = null,
    @SerializedName("pct") val pct: Int? = null
)
