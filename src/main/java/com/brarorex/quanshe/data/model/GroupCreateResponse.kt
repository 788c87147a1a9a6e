/*
 * Carries a reply to group creation: an ok flag, a gid string and a nested GroupItem, each null
 * when its key is absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class GroupCreateResponse(
    @SerializedName("ok")
    val ok: Boolean? = null,
    @SerializedName("gid")
    val gid: String? = null,
    @SerializedName("group")
    val group: GroupItem? = null
)
