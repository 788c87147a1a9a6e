/*
 * Gson model of one mall entry whose fields all default to empty or zero, so missing JSON keys
 * leave blanks rather than nulls.
 */
package com.brarorex.quanshe.ui.wallet

import com.google.gson.annotations.SerializedName

data class MallItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("price") val price: Int = 0,
    @SerializedName("kind") val kind: String = "",
    @SerializedName("icon") val icon: String = "",
    @SerializedName("desc") val desc: String = ""
) {
    /**
     * These aliases hand back name and desc unchanged.
     */
    fun getProductName(): String = name
    fun getProductDesc(): String = desc
    // 商城条目用支付宝/微信按人民币支付
    fun getCurrency(): String = "元"
}
