/*
 * Holds one gift entry read from JSON through Gson, each field bound to its key; every field is
 * nullable and defaults to null, so absent keys stay null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class GiftItem(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("img")
    val img: String? = null,
    @SerializedName("price")
    val price: Int? = null,
    @SerializedName("desc")
    val desc: String? = null,
    @SerializedName("tier")
    val tier: String? = null
)
