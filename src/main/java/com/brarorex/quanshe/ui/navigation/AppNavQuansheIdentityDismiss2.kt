/*
 * Behaves like AppNavQuansheIdentityDismiss: invoking it sets the shared identity flag to false.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

private class AppNavQuansheIdentityDismiss2(
    private val needIdentity: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        needIdentity.value = false
    }
}
