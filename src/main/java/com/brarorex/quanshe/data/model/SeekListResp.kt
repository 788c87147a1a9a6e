/*
 * Wraps a Gson-parsed response: an ok flag plus nullable SeekCard items.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class SeekListResp(
    @SerializedName("ok")    val ok:    Boolean? = null,
    @SerializedName("items") val items: List<SeekCard>? = null
)
