/*
 * Writes radarOn first so the switch moves at once, then saves radar_on privately in match_prefs;
 * apply writes asynchronously.
 */
package com.brarorex.quanshe.ui.match

import android.content.Context

import androidx.compose.runtime.MutableState

/** 雷达开关变更：持久化偏好并同步开关状态 */
internal class RadarSwitchListener(
    private val context: Context,
    private val radarOn: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) {
        radarOn.value = v
        context.getSharedPreferences("match_prefs", 0)
            .edit().putBoolean("radar_on", v).apply()
    }
}
