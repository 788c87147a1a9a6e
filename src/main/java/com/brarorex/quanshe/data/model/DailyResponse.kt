package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 每日话题的响应。 */
data class DailyResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("topic") val topic: Topic? = null,
    @SerializedName("echoes") val echoes: List<Echo>? = null,
    @SerializedName("my_echo") val myEcho: Echo? = null,
    @SerializedName("me") val me: DailyMe? = null,
)
