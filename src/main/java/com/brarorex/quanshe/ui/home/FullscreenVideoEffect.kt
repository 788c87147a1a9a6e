/*
 * Compose effect body that enters fullscreen video mode: it hides the system bars, lets a swipe
 * show them briefly, and forces landscape. It hands the same controller and activity to a
 * FullscreenVideoDisposable, which reverses these steps when the effect leaves.
 */
package com.brarorex.quanshe.ui.home

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class FullscreenVideoEffect(private val act: Activity?) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffect: DisposableEffectScope): DisposableEffectResult {
        val w = act?.window
        // Without an activity window there is no controller, so the bars stay as they are, but the
        // orientation request and returned disposable still run.
        val controller = if (w != null) WindowInsetsControllerCompat(w, w.decorView) else null
        controller?.hide(WindowInsetsCompat.Type.systemBars())
        controller?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        try { act?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE } catch (_: Exception) {}
        return FullscreenVideoDisposable(controller, act)
    }
}
