/*
 * Button handler that passes FirstPost to the step callback when invoked.
 */
package com.brarorex.quanshe.ui.home

internal class OnboardingDialogFirstPostStep(private val onStep: (OnboardStep) -> Unit) : () -> Unit {
    override fun invoke() = onStep(OnboardStep.FirstPost)
}
