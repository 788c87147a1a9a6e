/*
 * Wraps a click callback in a function object that forwards each invocation to it unchanged.
 */
package com.brarorex.quanshe.ui.home

internal class OnboardHintCardOnClick(private val onClick: () -> Unit) : () -> Unit {
    override fun invoke() = onClick()
}
