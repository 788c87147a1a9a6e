package com.brarorex.quanshe.ui.home

/**
 * Empty callback that ignores every invocation and simply returns Unit.
 */
internal object TbRowEmptyCallback : () -> Unit {
    override fun invoke() = Unit
}
