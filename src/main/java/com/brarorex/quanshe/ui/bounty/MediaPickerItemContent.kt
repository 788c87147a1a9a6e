/*
 * Draws a small square tile in a lazy list that opens the media picker when tapped. The
 * uploadingMedia flag drives both its input and its label. While the flag is true, the tile stops
 * taking clicks and shows an ellipsis instead of a plus sign. A tap goes through
 * LaunchMediaPicker, which starts the shared launcher.
 */
package com.brarorex.quanshe.ui.bounty

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold

private class MediaPickerItemContent(
    private val uploadingMedia: MutableState<Boolean>,
    private val mediaPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, List<@JvmSuppressWildcards Uri>>,
) {
    @Composable
    fun Content(item: LazyItemScope) {
        val modifier = Modifier.size(56.dp)
        val background = Color.White.copy(alpha = 0.05f)
        val cornerRadius = 8f
        // Background and border share one 8 dp rounded shape so their corners match, and clickable
        // comes last so the tap area covers the whole 56 dp tile.
        val boxModifier = modifier
            .background(background, RoundedCornerShape(cornerRadius.dp))
            .border(
                width = 0.5f.dp,
                color = gold.copy(alpha = 0.4f),
                shape = RoundedCornerShape(cornerRadius.dp),
            )
            .clickable(
                enabled = !uploadingMedia.value,
                onClick = LaunchMediaPicker(mediaPicker),
            )
        Box(
            modifier = boxModifier,
            contentAlignment = Alignment.Center,
        ) {
            Text(
                if (uploadingMedia.value) {
                    "\u2026"
                } else {
                    "+"
                },
                color = gold,
                fontSize = 22.sp,
            )
        }
    }
}
