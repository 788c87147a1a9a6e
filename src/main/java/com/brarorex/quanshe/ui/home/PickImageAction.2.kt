package com.brarorex.quanshe.ui.home

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState

/** 选择图片 */
class PickImageAction(private val imgPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>, private val uploading: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Does nothing while uploading is true, so the image picker cannot reopen until the flag
        // is false again.
        if (!uploading.value) {
            imgPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
    }
}
