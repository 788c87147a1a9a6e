package com.brarorex.quanshe.ui.home

/**
 * String callback that ignores its argument and changes nothing when invoked.
 */
internal object TbRowSelectIgnore : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
