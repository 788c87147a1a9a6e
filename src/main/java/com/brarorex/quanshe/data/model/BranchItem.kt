/*
 * Holds one branch entry that Gson decodes from JSON, each key going into a nullable property of
 * the same name.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class BranchItem(
    @SerializedName("key") val key: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("abbr") val abbr: String? = null,
    @SerializedName("desc") val desc: String? = null,
)
