/*
 * Closes the album manage menu by passing null to setManageGroup.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AlbumGroup

/** 管理菜单关闭 */
internal class AlbumManageDismissAction(
    private val manageGroup: MutableState<AlbumGroup?>,
) : () -> Unit {
    override fun invoke() {
        setManageGroup(manageGroup, null)
    }
}
