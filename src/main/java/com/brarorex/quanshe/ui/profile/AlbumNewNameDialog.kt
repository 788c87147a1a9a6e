/*
 * No-argument click handler that fills the name-dialog state with a fixed label paired with an
 * empty string.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class AlbumNewNameDialog(
    private val nameDialogState: MutableState<Pair<String, String>?>,
) : () -> Unit {
    override fun invoke() {
        nameDialogState.value = "新建相册" to ""
    }
}
