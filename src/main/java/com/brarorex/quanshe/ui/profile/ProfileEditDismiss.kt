/*
 * Closes the edit dialog on dismiss, but ignores dismiss while a rename is in progress.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class ProfileEditDismiss(
    private val nickBusy: MutableState<Boolean>,
    private val showEdit: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (!nickBusy.value) showEdit.value = false
    }
}
