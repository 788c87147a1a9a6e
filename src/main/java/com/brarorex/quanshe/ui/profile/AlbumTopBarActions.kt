/*
 * Emits the album screen's top-bar actions inside a Row. It reads uploadingState and
 * openGroupState directly, so a change to either recomposes it: the upload button toggles its
 * enabled flag and the new-folder button appears or disappears.
 */
package com.brarorex.quanshe.ui.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brarorex.quanshe.data.model.AlbumGroup
import kotlin.Pair

/**
 * 自己的相册才有上传与新建夹入口；新建夹只在未打开夹时显示。
 */
@Composable
internal fun RowScope.AlbumTopBarActions(
    isSelf: Boolean,
    pickImage: ManagedActivityResultLauncher<PickVisualMediaRequest, List<@JvmSuppressWildcards Uri>>,
    uploadingState: MutableState<Boolean>,
    openGroupState: MutableState<AlbumGroup?>,
    nameDialogState: MutableState<Pair<String, String>?>,
) {
    if (isSelf) {
        // This handler is rebuilt on every recomposition, and the button is disabled while
        // uploadingState is true.
        IconButton(
            onClick = AlbumPickImageAction(pickImage),
            enabled = !uploadingState.value,
        ) { Icon(Icons.Default.AddPhotoAlternate, "上传") }
        if (openGroupState.value == null) {
            // remember keeps one handler across recompositions, but the handler is rebuilt
            // whenever a change in openGroupState makes the button leave and re-enter composition.
            IconButton(onClick = remember { AlbumNameDialogAction(nameDialogState) }) {
                Icon(Icons.Default.CreateNewFolder, "新建夹")
            }
        }
    }
}
