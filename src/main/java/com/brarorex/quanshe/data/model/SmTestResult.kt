/*
 * Gson maps this test-result reply by key, and every field is nullable, so callers must handle any
 * key the server leaves out.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class SmTestResult(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("done") val done: Boolean? = null,
    @SerializedName("archetypes") val archetypes: List<SmArchetype>? = null,
    @SerializedName("top") val top: SmArchetype? = null,
    @SerializedName("answered") val answered: Int? = null,
    @SerializedName("ts") val ts: String? = null
)
