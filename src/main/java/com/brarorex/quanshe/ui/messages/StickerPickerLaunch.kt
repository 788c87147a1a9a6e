/*
 * Invoking this launches the given activity-result launcher with a media request limited to
 * images. The chosen Uri, or null when nothing is picked, is delivered to the launcher's own
 * callback.
 */
package com.brarorex.quanshe.ui.messages

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

// 打开系统图片选择器，仅限图片
class StickerPickerLaunch(
    private val picker: ManagedActivityResultLauncher<
        PickVisualMediaRequest,
        Uri?
    >
) : () -> Unit {
    override fun invoke() {
        picker.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }
}
