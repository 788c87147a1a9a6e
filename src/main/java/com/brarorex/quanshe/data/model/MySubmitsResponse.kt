/*
 * Gson maps the ok flag and the SubmitItem list; both stay null when absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class MySubmitsResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("items") val items: List<SubmitItem>? = null,
)
