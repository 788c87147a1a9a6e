/*
 * Closes the photo manage menu by passing null to setManagePhoto.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AlbumItem

/** 关闭菜单 */
internal class AlbumPhotoManageDismissAction(
    private val managePhoto: MutableState<AlbumItem?>,
) : () -> Unit {
    override fun invoke() {
        setManagePhoto(managePhoto, null)
    }
}
