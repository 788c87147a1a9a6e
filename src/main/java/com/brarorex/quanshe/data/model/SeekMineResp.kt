/*
 * Pairs one SeekCard with a SeekAppItem list; each field, ok included, stays null when absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class SeekMineResp(
    @SerializedName("ok")    val ok:   Boolean? = null,
    @SerializedName("card")  val card: SeekCard? = null,
    @SerializedName("apps")  val apps: List<SeekAppItem>? = null
)
