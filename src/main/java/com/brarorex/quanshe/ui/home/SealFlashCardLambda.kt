/*
 * A no-argument callback that does nothing, held as one instance.
 */
package com.brarorex.quanshe.ui.home

private object SealFlashCardLambda : () -> Unit {
    override fun invoke() = Unit
}
