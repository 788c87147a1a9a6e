/*
 * Click handler that puts the chosen item into the manage-photo state, overwriting whatever item
 * it held before.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AlbumItem

/** 打开该图片的管理叠层。 */
internal class AlbumItemManage(
    private val managePhotoState: MutableState<AlbumItem?>,
) : (AlbumItem) -> Unit {
    override fun invoke(item: AlbumItem) {
        managePhotoState.value = item
    }
}
