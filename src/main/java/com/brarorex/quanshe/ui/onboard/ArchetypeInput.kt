/*
 * Writes each archetype edit straight into the shared state, with no trimming, truncation or
 * checks.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState

/** 闭包：archetype 输入。 */
internal class ArchetypeInput(
    private val archetypeState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        archetypeState.value = it
    }
}
