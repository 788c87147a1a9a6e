/*
 * Gson reply holding a friend's remark and group, both nullable, with an ok flag.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class FriendMetaResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("remark") val remark: String? = null,
    @SerializedName("group") val group: String? = null
)
