/*
 * Gson-mapped room member; muted and video are non-null and default to false, unlike nick and
 * joined.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class RoomMember(
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("muted") val muted: Boolean = false,
    @SerializedName("video") val video: Boolean = false,
    @SerializedName("joined") val joined: Double? = null
)
