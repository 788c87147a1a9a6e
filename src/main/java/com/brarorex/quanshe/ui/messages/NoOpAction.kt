/*
 * Singleton no-argument callback whose invoke has no effect at all.
 */
package com.brarorex.quanshe.ui.messages

internal object NoOpAction : Function0<Unit> {
    override fun invoke() {}

}
