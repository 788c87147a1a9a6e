/*
 * A string callback that ignores its argument and does nothing.
 */
package com.brarorex.quanshe.ui.home

internal object CommentRowEmptyCallback : (String) -> Unit {

    override fun invoke(p1: String): Unit = Unit
}
