package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 认证通道状态响应。
 */
data class VerifChannelsResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("channels") val channels: List<VerifChannel>? = null
) {
    /** 按 type 取某通道。 */
    fun of(type: String): VerifChannel? = channels?.firstOrNull { it.type == type }

    /** 是否任一通道已过审。 */
    val anyDone: Boolean get() = channels?.any { it.done } ?: false
}
