/*
 * Renders the onboarding hint card in a staggered-grid item, taking its title and body from
 * onboardHint, which must be non-null here or the assertion throws. Closing the card saves a
 * hint_closed flag in the private onboarding preferences and clears the hint, so the state is gone
 * from memory and the flag stays on disk.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyStaggeredGridItemScope.OnboardHintItemContent(
        onboardHint: MutableState<Pair<String, String>?>,
        onboardStepForHint: MutableState<OnboardStep>,
        onboardStep: MutableState<OnboardStep>,
        showOnboard: MutableState<Boolean>,
        ctx: Context,
) {
    val (hintTitle, hintBody) = onboardHint.value!!
    // Only the Follow step gets the first label; every other step gets the second.
    val hintAction =
            if (onboardStepForHint.value == OnboardStep.Follow) "去看看"
            else "去发一条"
    OnboardHintCard(
            title = hintTitle,
            body = hintBody,
            action = hintAction,
            // Reopens the onboarding at the step the hint refers to
            onClick = remember {
                {
                    // Reads the step value when clicked, so the remembered lambda sees later
                    // changes to onboardStepForHint.
                    onboardStep.value = onboardStepForHint.value
                    showOnboard.value = true
                }
            },
            onClose = {
                ctx.getSharedPreferences("onboarding", android.content.Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("hint_closed", true)
                        .apply()
                onboardHint.value = null
            },
    )
}
