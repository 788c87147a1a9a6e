/*
 * Combined handler that calls onCompose and then onFinish on each invocation.
 */
package com.brarorex.quanshe.ui.home

internal class OnboardingDialogFinish(private val onCompose: () -> Unit, private val onFinish: () -> Unit) : () -> Unit {
    override fun invoke() {
        onCompose()
        onFinish()
    }
}
