/*
 * Describes one app version from JSON by its versionName, versionCode, sizeMB and url, each
 * nullable with a null default.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class AppVersionItem(
    @SerializedName("versionName") val versionName: String? = null,
    @SerializedName("versionCode") val versionCode: Int? = null,
    @SerializedName("sizeMB") val sizeMB: Double? = null,
    @SerializedName("url") val url: String? = null,
)
