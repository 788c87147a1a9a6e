/*
 * Applies a theme by id when invoked: "light" only turns persisted light mode on, and any other id
 * turns it off and then applies that id.
 */
package com.brarorex.quanshe.ui.profile

import com.brarorex.quanshe.ui.theme.ThemeState

internal class ApplyTheme(
    private val id: String,
    private val ctx: android.content.Context,
) : () -> Unit {
    override fun invoke() {
        if (id == "light") {
            ThemeState.setLightPersist(ctx, true)
        } else {
            ThemeState.setLightPersist(ctx, false)
            ThemeState.applyTheme(ctx, id)
        }
    }
}
