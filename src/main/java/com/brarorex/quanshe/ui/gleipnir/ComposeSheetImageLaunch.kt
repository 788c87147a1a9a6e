/*
 * Wraps a multi-select media launcher as a no-argument function, so each call opens the system
 * picker limited to images.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import android.net.Uri

internal class ComposeSheetImageLaunch(
    private val launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>
) : () -> Unit {
    override fun invoke() {
        // The chosen URIs do not come back here; they go to the callback registered with the
        // launcher.
        launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
