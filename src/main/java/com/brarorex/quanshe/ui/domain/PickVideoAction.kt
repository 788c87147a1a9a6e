/*
 * Opens the system media picker limited to videos; the chosen Uri, or null if the user cancels,
 * goes to the callback the launcher was registered with.
 */
package com.brarorex.quanshe.ui.domain

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class PickVideoAction(
    private val chatVidPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) : () -> Unit {
    override fun invoke() {
        chatVidPicker.launch(
            PickVisualMediaRequest(
                ActivityResultContracts.PickVisualMedia.VideoOnly
            )
        )
    }
}
