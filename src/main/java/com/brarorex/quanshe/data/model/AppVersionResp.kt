/*
 * Holds an ok flag and version items keyed by string, as Gson reads them.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class AppVersionResp(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("items") val items: Map<String, AppVersionItem>? = null,
)
