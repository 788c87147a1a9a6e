/*
 * Builds the avatar button content in IceBlue; the flag is read inside the composable lambda, so
 * the text swaps to the uploading label when it changes.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue

internal fun groupProfileAvatarButtonLabel(uploadingAvatar: MutableState<Boolean>): @Composable RowScope.() -> Unit = {
    Text(
        if (uploadingAvatar.value) "上传中…" else "改群头像",
        color = iceBlue,
    )
}
