package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/** 收到的一条应征 */
data class SeekAppItem(
    @SerializedName("from")  val from:  String? = null,
    @SerializedName("anon")  val anon:  Boolean? = null,
    @SerializedName("say")   val say:   String? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("attr")  val attr:  String? = null,
    @SerializedName("fit")   val fit:   Int? = null
)
