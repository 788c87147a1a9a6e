/*
 * Callback forwarding each received Boolean to writeReview for the held review state.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class ReviewToggle(
    private val reviewState: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    override  fun  invoke(it: Boolean) {
        writeReview(state = reviewState, value = it)
    }
}
