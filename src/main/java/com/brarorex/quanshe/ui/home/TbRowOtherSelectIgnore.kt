package com.brarorex.quanshe.ui.home

/**
 * No-op String callback; the value passed in is discarded without effect.
 */
internal object TbRowOtherSelectIgnore : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
