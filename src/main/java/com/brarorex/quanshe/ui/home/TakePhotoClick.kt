/*
 * Take-photo click handler that refuses to start when files already has 6 or more entries, showing
 * a toast instead. Otherwise it passes the camera launcher, photoUri holder, permission launcher
 * and pendingAction through to takePhoto.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class TakePhotoClick(
    private val ctx: Context,
    private val files: MutableState<List<Map<String, String>>>,
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val photoUri: MutableState<Uri?>,
    private val permLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val pendingAction: MutableState<(() -> Unit)?>,
) : () -> Unit {
    override
fun invoke() {
                        // This uses the same 6-entry cap and message as RecordButtonClick.
                        if (files.value.size >= 6) {
                            Toast.makeText(ctx, "最多 6 个文件", Toast.LENGTH_SHORT).show()
                        } else {
                            takePhoto(ctx, cameraLauncher, photoUri, permLauncher, pendingAction)
                        }
                    }
}
