/*
 * Picks the icon inside the channel composer's send button: a small gold spinner while a send is
 * in progress, otherwise a shield or send glyph chosen from the draft's contents.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brarorex.quanshe.ui.theme.TextPrimary
import com.brarorex.quanshe.ui.theme.Gold

/**
 * 频道 Composer 发送按钮图标：
 *  • isSending true → 18dp CircularProgressIndicator（色 Gold）；
 *  • 否则：Icons.Outlined.Shield（没字没图时）/ Icons.AutoMirrored.Outlined.Send；
 *    tint 真值 Gold，假值 TextPrimary。
 *
 * trim：text.trim().isEmpty() && pickedImages.isEmpty()。
 */
@Composable
internal fun DomainChannelSendIcon(
    isSending: Boolean,
    text: String,
    pickedImages: SnapshotStateList<String>,
    isFlashOn: Boolean,
) {
    // The spinner replaces the icon entirely, so text, picked images and isFlashOn have no effect
    // while sending.
    if (isSending) {
        CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Gold)
    } else {
        // Whitespace counts as empty, so text "  " with no picked images still shows the shield;
        // the tint below depends only on isFlashOn, never on this choice.
        val showShield = text.trim().isEmpty() && pickedImages.isEmpty()
        Icon(
            imageVector = if (showShield) Icons.Outlined.Shield else Icons.AutoMirrored.Outlined.Send,
            contentDescription = null,
            tint = if (isFlashOn) Gold else TextPrimary,
        )
    }
}
