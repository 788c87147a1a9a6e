package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 话题
 */
data class Topic(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("desc")
    val desc: String? = null,
    @SerializedName("prompt")
    val prompt: String? = null
)
