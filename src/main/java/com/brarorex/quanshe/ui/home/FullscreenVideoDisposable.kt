/*
 * Leaves fullscreen video mode on disposal by showing the system bars again and returning the
 * orientation to unspecified.
 */
package com.brarorex.quanshe.ui.home

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class FullscreenVideoDisposable(
    private val controller: WindowInsetsControllerCompat?,
    private val act: Activity?
) : DisposableEffectResult {
    override fun dispose() {
        controller?.show(WindowInsetsCompat.Type.systemBars())
        // Orientation errors are swallowed so disposal still finishes, and a null activity or
        // controller skips its step.
        try { act?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED } catch (_: Exception) {}
    }
}
