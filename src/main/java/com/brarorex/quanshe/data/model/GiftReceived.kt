/*
 * Holds one received gift that Gson maps from snake_case keys such as from_anon and gift_id onto
 * camelCase fields, every one nullable with a null default.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * The id property is computed from giftId rather than stored, so it is not part of equals or copy;
 * a null giftId gives an empty string, and so do all such entries.
 */
data class GiftReceived(
    @SerializedName("from")
    val from: String? = null,
    @SerializedName("from_anon")
    val fromAnon: String? = null,
    @SerializedName("gift_id")
    val giftId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("price")
    val price: Int? = null,
    @SerializedName("tier")
    val tier: String? = null,
    @SerializedName("note")
    val note: String? = null,
    @SerializedName("ts")
    val ts: Long? = null
) {
    /** 列表 key 用的礼物 id */
    val id: String get() = giftId.orEmpty()
}
