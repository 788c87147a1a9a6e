/*
 * Stores each old-password text change into oldPassword; trimming happens only on submit.
 */
package com.brarorex.quanshe.ui.profile

internal class PwDialogOldChanged(
    private val oldPassword: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        oldPassword.value = it
    }
}
