/*
 * Launches the launcher with a photo-picker request limited to images and videos; the picked Uri
 * list goes to the result callback the launcher was created with.
 */
package com.brarorex.quanshe.ui.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

/** 启动系统相册选择图片、视频。 */
internal class AlbumPickImageClick(
    private val pickImage: ManagedActivityResultLauncher<PickVisualMediaRequest, List<@JvmSuppressWildcards Uri>>,
) : () -> Unit {
    override fun invoke() {
        pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
    }
}
