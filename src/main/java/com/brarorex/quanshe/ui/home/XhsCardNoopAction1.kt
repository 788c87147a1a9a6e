/*
 * Callback that does nothing; fits anywhere a () -> Unit is expected.
 */
package com.brarorex.quanshe.ui.home

internal object XhsCardNoopAction1 : () -> Unit {
    override fun invoke() {}
}
