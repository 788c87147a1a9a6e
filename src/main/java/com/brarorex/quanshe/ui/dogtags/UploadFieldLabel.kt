/*
 * Draws the upload button text: an in-progress hint while uploading is true, otherwise a prompt to
 * pick an image or video.
 */
package com.brarorex.quanshe.ui.dogtags

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 上传按钮文案：上传中时显示进度提示 */
private class UploadFieldLabel(private val uploading: Boolean) {
    /**
     * The uploading flag is fixed per instance, so a new upload state needs a new instance before
     * the label changes.
     */
    @Composable operator fun invoke() {
        Text(if (uploading) "上传中…" else "选图 / 视频", modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
            color = EdAccent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
