/*
 * A shared post card callback whose invocation does nothing.
 */
package com.brarorex.quanshe.ui.domain

internal object PostCardNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
