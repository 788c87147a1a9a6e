/*
 * Holds a test reply decoded by Gson that bundles the title, options and questions with
 * archetypes, nesting SmQuestion and SmArchetype lists, and leaves each field null when its key is
 * absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class SmTestMeta(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("desc") val desc: String? = null,
    @SerializedName("options") val options: List<String>? = null,
    @SerializedName("questions") val questions: List<SmQuestion>? = null,
    @SerializedName("archetypes") val archetypes: List<SmArchetype>? = null,
    @SerializedName("done") val done: Boolean? = null,
    @SerializedName("result") val result: SmTestResult? = null,
)
