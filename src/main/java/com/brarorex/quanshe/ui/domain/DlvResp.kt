/*
 * Top-level response holding an ok flag and the item list; Gson matches keys by property name
 * here.
 */
package com.brarorex.quanshe.ui.domain

data class DlvResp(
    val ok: Boolean? = null,
    val items: List<DlvItem>? = null
)
