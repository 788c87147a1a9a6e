/*
 * Gson-mapped profile summary sharing the nick, about and photos keys, plus role_line and audit
 * strings, all optional.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class OnboardPreview(
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("role_line") val roleLine: String? = null,
    @SerializedName("about") val about: String? = null,
    @SerializedName("photos") val photos: List<String>? = null,
    @SerializedName("audit") val audit: String? = null,
)
