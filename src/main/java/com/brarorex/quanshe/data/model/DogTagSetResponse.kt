/*
 * Holds a Gson-parsed reply with an optional flag, nick, message and tag map.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * The tag values are untyped, so Gson chooses their runtime types itself.
 */
data class DogTagSetResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("tag") val tag: Map<String, Any>? = null
)
