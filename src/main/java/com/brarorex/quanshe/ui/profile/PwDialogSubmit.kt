/*
 * Checks the new password's length, then submits both passwords trimmed. An out-of-range length
 * sets errorMessage instead, and the old password is not checked.
 */
package com.brarorex.quanshe.ui.profile

internal class PwDialogSubmit(
    private val onSubmit: (String, String) -> Unit,
    private val newPassword: androidx.compose.runtime.MutableState<String>,
    private val errorMessage: androidx.compose.runtime.MutableState<String>,
    private val oldPassword: androidx.compose.runtime.MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Length counts after trimming: "  abc12  " becomes 5 characters and fails, while any 6–32
        // character result passes.
        if (newPassword.value.trim().length < 6 || newPassword.value.trim().length > 32) {
            errorMessage.value = "新密码要 6-32 位"
            return
        }
        onSubmit(oldPassword.value.trim(), newPassword.value.trim())
    }
}
