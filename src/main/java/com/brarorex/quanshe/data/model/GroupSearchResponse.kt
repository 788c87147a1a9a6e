/*
 * Gson-mapped group search reply; absent JSON fields stay null by default.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class GroupSearchResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("group") val group: GroupItem? = null
)
