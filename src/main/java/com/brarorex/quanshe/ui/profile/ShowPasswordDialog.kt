/*
 * Click handler that opens the password dialog by setting showPw to true.
 */
package com.brarorex.quanshe.ui.profile

internal class ShowPasswordDialog(
    private val showPw: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPw.value = true
    }
}
