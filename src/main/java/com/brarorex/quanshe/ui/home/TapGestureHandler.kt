/*
 * Installs double-tap detection on a pointer input scope and passes the shared scale state to
 * TapToggleScale.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/** 双击放大/复原 */
class TapGestureHandler(private val scale: MutableState<Float>) {
    suspend fun PointerInputScope.handle() {
        detectTapGestures(onDoubleTap = TapToggleScale(scale))
    }
}
