/*
 * Behaves the same as AlbumPickImageClick: each call sends a new image-and-video picker request
 * through the launcher, whose own callback receives the chosen Uris.
 */
package com.brarorex.quanshe.ui.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

/** 打开系统相册选取图片/视频。 */
internal class AlbumPickImageTap(
    private val pickImage: ManagedActivityResultLauncher<PickVisualMediaRequest, List<@JvmSuppressWildcards Uri>>,
) : () -> Unit {
    override fun invoke() {
        pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
    }
}
