/*
 * Opens the system photo picker limited to images; the chosen Uri, or null when nothing is picked,
 * arrives in the launcher's own result callback.
 */
package com.brarorex.quanshe.ui.domain

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class CoverPickClick(
    private val coverPicker: ManagedActivityResultLauncher<
            PickVisualMediaRequest,
            Uri?,
        >
) : () -> Unit {
    override fun invoke() {
        coverPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
