package com.brarorex.quanshe.ui.home

/**
 * No-op taking a String and an Int; both arguments are ignored.
 */
internal object TbRowNoopIndexed : (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) = Unit
}
