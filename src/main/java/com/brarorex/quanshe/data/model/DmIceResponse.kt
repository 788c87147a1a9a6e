package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * mutual-ice 响应。字段与 [DmIceView] 相同，再加 `ok` 标识。
 */
data class DmIceResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("mutual") val mutual: Boolean? = null,
    @SerializedName("unlimited") val unlimited: Boolean? = null,
    @SerializedName("limit") val limit: Int? = null,
    @SerializedName("used") val used: Int? = null,
    @SerializedName("need_ice") val needIce: Boolean? = null,
    @SerializedName("cost") val cost: Int? = null,
    @SerializedName("dust") val dust: Int? = null,
    @SerializedName("affordable") val affordable: Boolean? = null,
    @SerializedName("sent") val sent: IcePack? = null,
    @SerializedName("recv") val recv: IcePack? = null,
    @SerializedName("recv_from") val recvFrom: String? = null
)
