/*
 * Gson model of one feedback entry. Every field is nullable and defaults to null, so a key missing
 * from the JSON gives null instead of failing.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps the snake_case keys type_name, created_at and handled_at to camelCase
 * properties.
 */
data class FeedbackItem(
    @SerializedName("id")         val id: String? = null,
    @SerializedName("type")       val type: String? = null,
    @SerializedName("type_name")  val typeName: String? = null,
    @SerializedName("content")    val content: String? = null,
    @SerializedName("contact")    val contact: String? = null,
    @SerializedName("status")     val status: String? = null,
    @SerializedName("reply")      val reply: String? = null,
    @SerializedName("created_at") val createdAt: Long? = null,
    @SerializedName("handled_at") val handledAt: Long? = null
)
