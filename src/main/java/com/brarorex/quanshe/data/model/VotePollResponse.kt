/*
 * Gson maps the vote reply here; missing fields stay null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class VotePollResponse(
    @SerializedName("ok")   val ok: Boolean?  = null,
    @SerializedName("poll") val poll: Poll?   = null,
)
