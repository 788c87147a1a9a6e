/*
 * Draws the invite button label in IceBlue, showing a busy message while busy is true and
 * otherwise the picked count. Both MutableState values are read here, so the label redraws when
 * busy or picked changes.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue

internal class InviteButtonContent(
    private val busy: androidx.compose.runtime.MutableState<Boolean>,
    private val picked: androidx.compose.runtime.MutableState<Set<String>>,
) : @Composable (androidx.compose.foundation.layout.RowScope) -> Unit {
    @Composable
    override fun invoke(p1: androidx.compose.foundation.layout.RowScope) {
        Text(if (busy.value) "邀请中…" else "邀请 ${picked.value.size} 人", color = iceBlue)
    }
}
