/*
 * Composable label for the save button that shows the publishing text while saving is true and the
 * save-and-publish text otherwise. Reading saving.value here makes the label recompose whenever
 * that flag changes.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class SaveButtonLabel(
    private val saving: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(
            text = if (saving.value) "发布中…" else "保存并发布到邂逅",
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
