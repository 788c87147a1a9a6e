/*
 * Button handler that passes Follow to the step callback when invoked.
 */
package com.brarorex.quanshe.ui.home

internal class OnboardingDialogFollowStep(private val onStep: (OnboardStep) -> Unit) : () -> Unit {
    override fun invoke() = onStep(OnboardStep.Follow)
}
