/*
 * Carries an avatar upload reply: an ok flag and the avatar string, both nullable.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class AvatarUploadResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("avatar") val avatar: String? = null,
)
