/*
 * Gson-mapped trade reputation summary whose nullable fields all default to null when JSON keys
 * are absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class RepTrade(
    @SerializedName("score") val score: Int? = null,
    @SerializedName("no_record") val noRecord: Boolean? = null,
    @SerializedName("rated") val rated: Int? = null,
    @SerializedName("good_rate") val goodRate: Double? = null
)
