/*
 * Switch handler that persists light mode from the switch value, then shows a short toast naming
 * the mode now in use, day or night.
 */
package com.brarorex.quanshe.ui.profile

import com.brarorex.quanshe.ui.theme.ThemeState

internal class ThemeSwitched(
    private val ctx: android.content.Context,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        ThemeState.setLightPersist(ctx, it)
        android.widget.Toast.makeText(
            ctx,
            if (it) "已切到日间模式" else "已切回夜间模式",
            android.widget.Toast.LENGTH_SHORT,
        ).show()
    }
}
