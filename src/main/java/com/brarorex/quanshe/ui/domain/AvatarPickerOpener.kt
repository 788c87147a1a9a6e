/*
 * Wraps an image-picker launcher as a no-argument callback, so that calling it opens the system
 * media picker limited to images.
 */
package com.brarorex.quanshe.ui.domain

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class AvatarPickerOpener(
    private val avatarPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) : () -> Unit {
    override fun invoke() {
        avatarPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
