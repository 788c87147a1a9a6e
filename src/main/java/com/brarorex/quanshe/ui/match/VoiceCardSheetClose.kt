/*
 * Packages the close of the voice-card sheet as a no-argument function, so it can be passed
 * wherever a plain click handler is expected.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

/** 关闭语音名片面板。 */
internal class VoiceCardSheetClose(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        voiceCardSheetClose(scope, sheetState, onDismiss)
    }
}
