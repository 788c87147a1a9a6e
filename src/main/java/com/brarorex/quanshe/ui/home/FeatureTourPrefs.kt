/*
 * Reads and sets one "done" boolean in whichever SharedPreferences the caller passes; it reads
 * false until markDone writes it through apply().
 */
package com.brarorex.quanshe.ui.home

import android.content.SharedPreferences

/**
 * 功能导览已看标记，存 SP（MainScaffold 用 "pagetour"）。
 */
object FeatureTourPrefs {
    fun isDone(sp: SharedPreferences) = sp.getBoolean("done", false)
    fun markDone(sp: SharedPreferences) = sp.edit().putBoolean("done", true).apply()
}
