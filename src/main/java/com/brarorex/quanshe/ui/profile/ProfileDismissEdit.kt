/*
 * A no-argument callback that sets both shared Compose flags to false in one call, so the
 * completion dialog and the edit state close together.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

/**
 * 关掉「完善资料」弹窗，同时清掉 showProfileEdit。
 */
internal class ProfileDismissEdit(
    private val showComplete: MutableState<Boolean>,
    private val showProfileEdit: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showComplete.value = false
        showProfileEdit.value = false
    }
}
