/*
 * Gson-parsed gallery entry; uploadedAt stays a raw string, and the nullable removable and
 * toggleable flags leave null as a third case for callers.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class GalleryItem(
    @SerializedName("url") val url: String? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("uploaded_at") val uploadedAt: String? = null,
    @SerializedName("removable") val removable: Boolean? = null,
    @SerializedName("toggleable") val toggleable: Boolean? = null,
    @SerializedName("source") val source: String? = null
)
