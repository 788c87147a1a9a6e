/*
 * Singleton callback that does nothing and returns Unit when invoked.
 */
package com.brarorex.quanshe.ui.navigation

internal object AppNavNoOp : () -> Unit {
    override fun invoke() = Unit
}
