/*
 * Disposal result for a DisposableEffect that removes FLAG_SECURE from the window when the effect
 * leaves. A null window is skipped.
 */
package com.brarorex.quanshe.ui.messages

import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

class WindowFlagDisposable(private val w: Window?) : DisposableEffectResult {
    override fun dispose() {
                w?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

}
