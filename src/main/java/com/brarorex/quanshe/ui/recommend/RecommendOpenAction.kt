/*
 * Click action that opens dogtag/<anon> for its item; a null or blank anon makes it do nothing.
 */
package com.brarorex.quanshe.ui.recommend

import com.brarorex.quanshe.data.model.RecommendItem

class RecommendOpenAction(
    private val item: RecommendItem,
    private val onOpen: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        val anon = item.anon?.takeIf { it.isNotBlank() }
        if (anon != null) onOpen("dogtag/" + anon)
    }
}
