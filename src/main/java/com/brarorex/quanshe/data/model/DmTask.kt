/*
 * Describes the object under a message's task key, decoded by Gson, with proof_text and proof_img
 * mapped to camelCase properties.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a partial task object still decodes.
 */
data class DmTask(
    @SerializedName("cid") val cid: String? = null,
    @SerializedName("tier") val tier: String? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("hint") val hint: String? = null,
    @SerializedName("proof_text") val proofText: String? = null,
    @SerializedName("proof_img") val proofImg: String? = null,
)
