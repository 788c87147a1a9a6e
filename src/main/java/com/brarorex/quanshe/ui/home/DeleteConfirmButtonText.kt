/*
 * Draws the label of the delete confirmation button in a fixed gold colour and switches to a
 * processing text while delBusy is set. delBusy is read inside the composable content, so the
 * label recomposes when DeleteConfirmAction flips the flag.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

class DeleteConfirmButtonText(
    private val delBusy: MutableState<Boolean>,
) : Lambda<Unit>(3), Function3<RowScope, Composer, Int, Unit> {
    private val content: @Composable RowScope.() -> Unit = {
        Text("${if (delBusy.value) "处理中…" else "确认下架"}", color = Color(0xFFC5A059))
    }

    /**
     * The row scope, composer and change flags pass to the stored content unchanged.
     */
    override fun invoke(textButtonScope: RowScope, composer: Composer, changed: Int) {
        // The compiled composable body takes the composer and change flags as trailing arguments
        @Suppress("UNCHECKED_CAST")
        (content as Function3<RowScope, Composer, Int, Unit>).invoke(textButtonScope, composer, changed)
    }
}
