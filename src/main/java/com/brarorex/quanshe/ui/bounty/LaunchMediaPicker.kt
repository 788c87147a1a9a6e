/*
 * Wraps a media picker launcher as a no-argument callback that opens the system picker for both
 * images and videos.
 */
package com.brarorex.quanshe.ui.bounty

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class LaunchMediaPicker(
    private val mediaPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, List<@JvmSuppressWildcards Uri>>,
) : () -> Unit {
    override fun invoke() {
        // Each call starts a new request, and the picked URIs come back through the launcher's own
        // result callback.
        mediaPicker.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo),
        )
    }
}
