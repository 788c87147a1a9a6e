/*
 * Tap handler that opens the system photo picker, limited to images, through the given launcher.
 * The chosen Uri, or null if the user cancels, goes to the launcher's own result callback.
 */
package com.brarorex.quanshe.ui.decor

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class PickBackgroundAction(private val pickBg: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>) :
    Function0<kotlin.Unit> {
    override fun invoke() {
        pickBg.launch(
            PickVisualMediaRequest(
                ActivityResultContracts.PickVisualMedia.ImageOnly
            )
        )
    }
}
