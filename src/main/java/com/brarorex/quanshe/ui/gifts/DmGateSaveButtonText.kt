/*
 * Button label that reads busy on each composition, showing the saving text while a save is
 * running and the plain save text otherwise, in the theme's IceBlue colour.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue

private class DmGateSaveButtonText(private val busy: MutableState<Boolean>) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(
            text = if (busy.value) "保存中…" else "保存",
            color = iceBlue,
        )
    }
}
