package com.brarorex.quanshe.ui.home

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState

/** 选择视频 */
class PickVideoAction(private val videoPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>, private val uploading: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Same guard as the image picker: no video picker opens while uploading is true.
        if (!uploading.value) {
            videoPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
        }
    }
}
