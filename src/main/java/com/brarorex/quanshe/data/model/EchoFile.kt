package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** Echo 文件。 */
data class EchoFile(
    @SerializedName("url") val url: String? = null,
    @SerializedName("kind") val kind: String? = null,
)
