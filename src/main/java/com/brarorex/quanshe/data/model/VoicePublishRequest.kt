/*
 * Gson-annotated url and dur pair whose non-null defaults leave an empty url and zero dur when not
 * set.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class VoicePublishRequest(
    @SerializedName("url") val url: String = "",
    @SerializedName("dur") val dur: Int = 0
)
