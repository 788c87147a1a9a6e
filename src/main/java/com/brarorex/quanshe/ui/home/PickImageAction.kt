/*
 * Builds click handlers that open the system photo picker limited to images. The class form takes
 * a launcher that yields a list of URIs and refuses once the shared attachment list holds six
 * entries. The function form takes a single-result launcher and does nothing while an upload flag
 * is set.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState

// Opens the image picker unless the attachment limit is reached.
class PickImageAction(
    private val ctx: Context,
    private val picker: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
    private val filesDelegate: MutableState<List<Map<String, String>>>,
) : Function0<Unit> {

    /**
     * Reads the shared attachment list at click time, so the count reflects attachments added
     * since construction.
     */
    override fun invoke() {
        // Six is already the cap: with six entries a toast is shown and no picker opens, while
        // with five the picker opens.
        if (filesDelegate.value.size >= 6) Toast.makeText(ctx, "最多 6 个文件", Toast.LENGTH_SHORT).show()
        else picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}

/** 选择图片 */
fun PickImageAction(imgPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>, uploading: MutableState<Boolean>): () -> Unit = object : () -> Unit {
    override fun invoke() {
        // Taps during an upload are dropped with no toast.
        if (!uploading.value) {
            imgPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
    }
}
