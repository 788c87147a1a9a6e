/*
 * Closes the photo management dialog only by setting managePhoto to null, with no request or
 * refresh.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.AlbumItem

/** 照片管理弹窗：关闭（仅清空 managePhoto）。 */
internal class ClearManagePhotoClick(
    private val managePhoto: MutableState<AlbumItem?>,
) : () -> Unit {
    override fun invoke() { managePhoto.value = null }
}
