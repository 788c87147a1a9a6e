/*
 * Holds a charm breakdown decoded by Gson: gift is a nullable Double, while like, comment, star
 * and visit are nullable Ints.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class CharmDetail(
    @SerializedName("gift") val gift: Double? = null,
    @SerializedName("like") val like: Int? = null,
    @SerializedName("comment") val comment: Int? = null,
    @SerializedName("star") val star: Int? = null,
    @SerializedName("visit") val visit: Int? = null
)
