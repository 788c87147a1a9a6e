/*
 * Chooses the action button's label from the busy flag and upload progress, drawn bold white at
 * 13sp.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
private fun RowScope.ActionLabel(busy: Boolean, progress: Int, actionText: String) {
    val text = when {
        // A progress of 0 fails this check, so busy at 0 shows the submitting label instead.
        busy && progress > 0 -> "上传中 $progress%…"
        busy -> "提交中…"
        else -> actionText
    }
    Text(text = text, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
}
