/*
 * Click handler that opens a domain route built from the brief's id, so did "abc" gives
 * "domain/abc"; a null or blank id shows a short toast instead.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast
import com.brarorex.quanshe.data.model.DomainBrief

internal class XhsCardDomainOpen(
    private val brief: DomainBrief,
    private val onOpen: (String) -> Unit,
    private val ctx: Context,
) : () -> Unit {
    override fun invoke() {
        val did = brief.did?.takeIf { it.isNotBlank() }
        when {
            did == null -> Toast.makeText(ctx, "领地暂不可用", Toast.LENGTH_SHORT).show()
            else -> onOpen("domain/$did")
        }
    }
}
