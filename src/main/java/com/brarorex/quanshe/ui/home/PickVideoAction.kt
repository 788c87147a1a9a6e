/*
 * Builds click handlers that open the system photo picker limited to videos, mirroring the image
 * actions. Both forms launch a single-result launcher. One form refuses once the shared attachment
 * list holds six entries, and the other ignores taps while an upload flag is set.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState

// Opens the video picker unless the attachment limit is reached.
class PickVideoAction(
    private val ctx: Context,
    private val videoPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val filesDelegate: MutableState<List<Map<String, String>>>,
) : Function0<Unit> {

    /**
     * The count is read from the shared state on each tap, so it includes images and videos alike.
     */
    override fun invoke() {
        // The limit is inclusive: five entries still open the picker, and six show the toast.
        if (filesDelegate.value.size >= 6) Toast.makeText(ctx, "最多 6 个文件", Toast.LENGTH_SHORT).show()
        else videoPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
    }
}

/** 选择视频 */
fun PickVideoAction(videoPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>, uploading: MutableState<Boolean>): () -> Unit = object : () -> Unit {
    override fun invoke() {
        // While uploading, the tap is ignored silently, with no feedback shown.
        if (!uploading.value) {
            videoPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
        }
    }
}
