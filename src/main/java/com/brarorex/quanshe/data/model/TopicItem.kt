/*
 * Gson-mapped topic entry with id, label, official flag and count; every field is nullable and
 * defaults to null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class TopicItem(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("label")
    val label: String? = null,
    @SerializedName("official")
    val official: Boolean? = null,
    @SerializedName("count")
    val count: Int? = null
)
