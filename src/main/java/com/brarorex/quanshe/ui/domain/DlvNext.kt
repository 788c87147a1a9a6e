/*
 * Describes a following level and its cap, plus the requirements attached to it; both numbers
 * default to zero.
 */
package com.brarorex.quanshe.ui.domain

import com.google.gson.annotations.SerializedName

data class DlvNext(
    @SerializedName("level") val level: Int = 0,
    @SerializedName("cap") val cap: Int = 0,
    @SerializedName("requirements") val requirements: DlvReq? = null
)
