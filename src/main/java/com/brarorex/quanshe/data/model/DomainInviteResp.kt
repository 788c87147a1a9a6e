/*
 * Gson model of a domain invite reply: success flag, invite code, expiry time and role.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainInviteResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("expire") val expire: Long? = null,
    @SerializedName("role") val role: String? = null
)
