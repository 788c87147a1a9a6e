/*
 * Gson-parsed honor record; event, title and tier each stay null when absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class HonorInfo(
    @SerializedName("event")
    val event: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("tier")
    val tier: String? = null
)
