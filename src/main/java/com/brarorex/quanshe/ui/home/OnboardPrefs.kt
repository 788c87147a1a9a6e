/*
 * Reads and writes two boolean onboarding flags in a SharedPreferences the caller supplies; the
 * setters only ever write true, and they save through asynchronous apply.
 */
package com.brarorex.quanshe.ui.home

import android.content.SharedPreferences

/**
 * 新手引导完成标记，存 SP。rules 另记「已读须知」，缺省 true。
 */
object OnboardPrefs {
    private const val SP = "onboarding"
    fun isDone(sp: SharedPreferences) = sp.getBoolean("done", false)
    fun markDone(sp: SharedPreferences) = sp.edit().putBoolean("done", true).apply()
    fun markRulesRead(sp: SharedPreferences) = sp.edit().putBoolean("rules", true).apply()
    fun rulesRead(sp: SharedPreferences) = sp.getBoolean("rules", true)
}
