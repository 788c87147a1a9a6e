/*
 * Pairs a current count with the count it is measured against.
 */
package com.brarorex.quanshe.ui.domain

import com.google.gson.annotations.SerializedName

data class DlvNeed(
    @SerializedName("now") val now: Int = 0,
    @SerializedName("need") val need: Int = 0
)
