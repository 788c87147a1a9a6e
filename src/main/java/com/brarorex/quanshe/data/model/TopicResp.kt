/*
 * Gson-mapped topic list reply; ok and topics default to null when absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class TopicResp(
    @SerializedName("ok")
    val ok: Boolean? = null,
    @SerializedName("topics")
    val topics: List<TopicItem>? = null
)
