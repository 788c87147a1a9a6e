/*
 * Carries a reply with a nullable ok flag and a nullable list of strings under the admins key.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class GroupAdminResponse(
    @SerializedName("ok")
    val ok: Boolean? = null,
    @SerializedName("admins")
    val admins: List<String>? = null
)
