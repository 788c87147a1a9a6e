/*
 * Sets the radar state and persists the choice so it outlives the screen.
 */
package com.brarorex.quanshe.ui.match

import android.content.Context

import androidx.compose.runtime.MutableState

private class RadarToggle(
    private val ctx: Context,
    private val radarOn: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        radarOn.value = p1
        // Mode 0 is a private prefs file, and apply() saves the value asynchronously.
        ctx.getSharedPreferences("match_prefs", 0).edit().putBoolean("radar_on", p1).apply()
    }

}
