/*
 * Stores each new-password text change into newPassword, untrimmed.
 */
package com.brarorex.quanshe.ui.profile

internal class PwDialogNewChanged(
    private val newPassword: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        newPassword.value = it
    }
}
