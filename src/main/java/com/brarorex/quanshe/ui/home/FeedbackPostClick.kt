/*
 * Click handler that pushes a fixed post-action label and the current, possibly null, failure
 * message to FeedbackBus, then sets showFbSheet to true.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.ui.util.FeedbackBus

internal class FeedbackPostClick(
    private val failMsg: MutableState<String?>,
    private val showFbSheet: MutableState<Boolean>,
) : () -> Unit {
    override
fun invoke() {
                    FeedbackBus.push("发动态", failMsg.value)
                    showFbSheet.value = true
                }
}
