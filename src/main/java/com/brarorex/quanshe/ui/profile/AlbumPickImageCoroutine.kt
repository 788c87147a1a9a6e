/*
 * Holds the picked image URIs, the target album id and the screen's shared Compose states, and
 * passes all of them to albumScreenUpload when upload is called, so a coroutine can start the
 * upload later using only this object.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AlbumGroup
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.repository.AppRepository

/** 选图后在协程内上传所选图片。 */
class AlbumPickImageCoroutine(
    private val uris: List<Uri>,
    private val targetAid: String,
    private val context: Context,
    private val repository: AppRepository,
    private val uploading: MutableState<Boolean>,
    private val anon: String,
    private val allItems: MutableState<List<AlbumItem>>,
    private val groups: MutableState<List<AlbumGroup>>,
    private val error: MutableState<String?>,
) {
    /**
     * This is a suspend function, so it must run inside a coroutine. Each constructor value is
     * forwarded unchanged as the argument of the same name.
     */
    suspend fun upload() {
        albumScreenUpload(
            context = context,
            repository = repository,
            uploading = uploading,
            anon = anon,
            allItems = allItems,
            groups = groups,
            error = error,
            uris = uris,
            targetAid = targetAid,
        )
    }
}
