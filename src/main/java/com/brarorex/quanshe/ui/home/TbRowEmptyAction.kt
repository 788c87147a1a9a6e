package com.brarorex.quanshe.ui.home

/**
 * No-op callback: invoking it does nothing and just returns Unit.
 */
internal object TbRowEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
