/*
 * Wraps a single-result media launcher as a no-argument function, so each call opens the system
 * picker limited to videos.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import android.net.Uri

internal class ComposeSheetVideoLaunch(
    private val launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>
) : () -> Unit {
    override fun invoke() {
        // The launcher's callback gets one Uri, or null if the picker is dismissed.
        launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
    }
}
