/*
 * Holds one attached file of a submission, with url and kind each nullable.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class SubmitFile(
    @SerializedName("url") val url: String? = null,
    @SerializedName("kind") val kind: String? = null
)
