/*
 * Uploads one picked image and appends the returned URL to pickedImages. Unreadable images, failed
 * uploads and blank URLs show a toast instead and leave the list unchanged.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildPart

/** 把选好的图片传到后端拿 URL，加进 pickedImages。 */
internal suspend fun uploadPickedImage(
    ctx: Context,
    uri: Uri,
    repo: AppRepository,
    pickedImages: SnapshotStateList<String>,
) {
    val part = buildPart(ctx, uri, "image")
    // A null part stops here, before any network call.
    if (part == null) {
        Toast.makeText(ctx, "这张图读不出来", Toast.LENGTH_SHORT).show(); return
    }
    val r = repo.uploadImage(part, "image")
    val url = r.getOrNull()?.url
    // A failed result and a success with a null or blank URL both take the failure branch.
    if (!url.isNullOrBlank()) {
        pickedImages.add(url)
    } else {
        Toast.makeText(ctx, failMsg(r), Toast.LENGTH_SHORT).show()
    }
}
