package com.brarorex.quanshe.ui.gifts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue

/** Label of the send button; shows a progress text while sending. */
@Composable
internal fun RowScope.GiftSendButtonLabel(busy: MutableState<Boolean>) {
    // Reading busy.value makes the label update when a send starts and ends.
    Text(
        text = if (busy.value) "\u9001\u51fa\u4e2d\u2026" else "\u9001\u51fa",
        color = iceBlue,
    )
}
