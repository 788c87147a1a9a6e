/*
 * Closes the naming dialog by setting nameDialog to null; text is left unchanged.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

/** 关闭命名弹窗 */
internal class AlbumNameDismissAction(
    private val nameDialog: MutableState<Pair<String, String>?>,
) : () -> Unit {
    override fun invoke() {
        setNameDialog(nameDialog, null)
    }
}
