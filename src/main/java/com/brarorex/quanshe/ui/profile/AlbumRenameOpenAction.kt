/*
 * Starts an album rename. It closes the manage menu, then opens the naming dialog titled "相册改名",
 * prefilled with the group's name or an empty string when the name is null.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AlbumGroup

/** 改名 → 打开命名弹窗 */
internal class AlbumRenameOpenAction(
    private val group: AlbumGroup,
    private val manageGroup: MutableState<AlbumGroup?>,
    private val nameDialog: MutableState<Pair<String, String>?>,
) : () -> Unit {
    override fun invoke() {
        setManageGroup(manageGroup, null)
        setNameDialog(nameDialog, "相册改名" to (group.name ?: ""))
    }
}
