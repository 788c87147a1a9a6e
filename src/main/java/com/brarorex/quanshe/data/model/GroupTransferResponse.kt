package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 群转让：返回新的群主和管理员列表 */
data class GroupTransferResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("owner") val owner: String? = null,
    @SerializedName("admins") val admins: List<String>? = null
)
