/*
 * Callable that sets the shared identity flag back to false, so its observers see the change.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

private class AppNavQuansheIdentityDismiss(
    private val needIdentity: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        needIdentity.value = false
    }
}
