/*
 * Callable that clears the pending quit group id, closing its confirmation.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class ClearConfirmQuitGid(
    private val confirmQuitGid: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        confirmQuitGid.value = null
    }
}
