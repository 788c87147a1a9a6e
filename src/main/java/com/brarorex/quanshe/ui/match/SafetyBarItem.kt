/*
 * Lazy list item that shows the safety bar and hands it a DismissSafetyBar built from the same
 * prefs and showSafety state. Closing the bar therefore hides it now and also records
 * safety_hidden for later.
 */
package com.brarorex.quanshe.ui.match

import android.content.SharedPreferences
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/** 安全提示条 `item { SafetyBar(...) }` 的 content；关闭时隐藏并存 safety_hidden。 */
internal class SafetyBarItem(private val safetyPrefs: SharedPreferences, private val showSafety: MutableState<Boolean>) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
        // When the flags match and the composer is skipping, the earlier bar is kept untouched.
        if ((p3 and 0x51) == 0x10 && p2.skipping) {
            p2.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1431138720, p3, -1, "com.brarorex.quanshe.ui.match.EncounterHome.<anonymous>.<anonymous> (EncounterHome.kt:133)")
            }
            // A new dismiss callback is made on each run of this body rather than remembered.
            val onDismiss = DismissSafetyBar(safetyPrefs, showSafety)
            SafetyBar(onDismiss, p2, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
