/*
 * Gson model that pairs two integer values, img and vid, with a list of FlashBonusRow; absent keys
 * stay null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class FlashBonus(
    @SerializedName("img")  val img: Int? = null,
    @SerializedName("vid")  val vid: Int? = null,
    @SerializedName("rows") val rows: List<FlashBonusRow>? = null
)
