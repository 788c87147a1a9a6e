/*
 * Holds three shared states and, when invoked, copies the hint's step into the current onboarding
 * step and then turns the onboarding display on.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

// 新手引导提示：切到提示对应的步骤并显示引导
internal class OnboardStepAdvance(
    private val onboardStepForHintState: MutableState<OnboardStep?>,
    private val onboardStepState: MutableState<OnboardStep?>,
    private val showOnboardState: MutableState<Boolean>
) {
    private val onboardStepForHint by onboardStepForHintState
    private var onboardStep by onboardStepState
    private var showOnboard by showOnboardState
    operator fun invoke() {
        // The step is written before the flag is set, and a null hint step is copied as null.
        onboardStep = onboardStepForHint
        showOnboard = true
    }
}
