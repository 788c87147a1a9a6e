/*
 * Callback that closes the compose view by writing false to the shared showCompose state.
 */
package com.brarorex.quanshe.ui.treehole

import androidx.compose.runtime.MutableState

private class HideComposeAction(
    private val showCompose: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showCompose.value = false
    }
}
