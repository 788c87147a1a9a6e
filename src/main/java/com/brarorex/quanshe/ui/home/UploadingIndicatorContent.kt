/*
 * Content for the image slot: while the shared uploading flag is true, it shows a 20 dp spinner
 * with a 2 dp stroke; otherwise, it shows the mist-tinted image icon.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.ui.theme.Mist as mist

/** 上传指示器 */
@Composable
fun UploadingIndicatorContent(uploading: MutableState<Boolean>) {
    // Reading the state here makes the slot recompose when an upload starts or finishes.
    if (uploading.value) {
        CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
    } else {
        Icon(Icons.Filled.Image, "添加图片", tint = mist)
    }
}
