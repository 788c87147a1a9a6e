/*
 * Disposal result that removes FLAG_SECURE from the given window when the effect leaves
 * composition; with a null window, disposal does nothing.
 */
package com.brarorex.quanshe.ui.messages

import android.view.Window
import android.view.WindowManager

import androidx.compose.runtime.DisposableEffectResult

internal class ClearWindowFlagsEffect(
    private val window: Window?,
) : DisposableEffectResult {
    override fun dispose() {
        window?.clearFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
        )
    }
}
