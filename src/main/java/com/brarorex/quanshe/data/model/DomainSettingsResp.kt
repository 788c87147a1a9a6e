/*
 * Gson-mapped settings reply holding visibility flags, join mode and question, bio and feed style,
 * each nullable.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainSettingsResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("hidden") val hidden: Boolean? = null,
    @SerializedName("listed") val listed: Boolean? = null,
    @SerializedName("joinMode") val joinMode: String? = null,
    @SerializedName("question") val question: String? = null,
    @SerializedName("bio") val bio: String? = null,
    @SerializedName("feedStyle") val feedStyle: String? = null
)
