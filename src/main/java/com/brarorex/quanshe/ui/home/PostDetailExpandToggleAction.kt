/*
 * Flips the shared expanded flag on each call, so repeated clicks alternate between open and
 * closed.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class PostDetailExpandToggleAction(
    val expanded: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        expanded.value = !expanded.value
    }
}
