/*
 * Hides the safety bar at once through showSafety, then stores safety_hidden as true with apply(),
 * which writes to disk asynchronously.
 */
package com.brarorex.quanshe.ui.match

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

/** 安全提示条的关闭：隐藏横条并记入 safety_hidden，不再显示。 */
internal class DismissSafetyBar(private val safetyPrefs: SharedPreferences, private val showSafety: MutableState<Boolean>) : Function0<Unit> {
  override fun invoke() {
    showSafety.value = false
    safetyPrefs.edit().putBoolean("safety_hidden", true).apply()
  }
}
