/*
 * Opens the system media picker limited to images; the chosen Uri goes to the launcher's
 * registered callback, not to this class.
 */
package com.brarorex.quanshe.ui.seek

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class SeekPickImage(private val picker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>) : () -> Unit {
    override fun invoke() {
        picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
