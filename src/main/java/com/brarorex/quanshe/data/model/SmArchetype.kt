/*
 * Carries one archetype entry decoded by Gson from JSON, with key, name, desc and pct each left
 * null when absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class SmArchetype(
    @SerializedName("key") val key: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("desc") val desc: String? = null,
    @SerializedName("pct") val pct: Int? = null,
)
