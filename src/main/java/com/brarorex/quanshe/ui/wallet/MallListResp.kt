/*
 * Mall list reply; ok and items are null when absent, so check both.
 */
package com.brarorex.quanshe.ui.wallet

data class MallListResp(val ok: Boolean? = null, val items: List<MallItem>? = null)
