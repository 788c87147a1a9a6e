/*
 * One poll choice read by Gson: its text and a nullable vote count.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class PollOption(
    @SerializedName("text") val text: String? = null,
    @SerializedName("votes") val votes: Int? = null
)
