package com.brarorex.quanshe.ui.onboard

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher

internal class PickImageAction(
    private val picker: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        // Limits the picker to images; the chosen Uri comes back through the launcher's callback.
        picker.launch("image/*")
    }
}
