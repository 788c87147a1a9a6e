/*
 * A (String) -> Unit that ignores its argument, for callbacks needing no action.
 */
package com.brarorex.quanshe.ui.profile

internal object NoOpStringConsumer : (String) -> Unit {
    override fun invoke(it: String) {}
}
