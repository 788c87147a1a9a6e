package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Top-bar content holding a level button, its dialog, and a code button.
 */
internal class TopBarActions(private val showCode: MutableState<Boolean>) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(p1: RowScope, p2: Composer, p3: Int) {
            // Skip only when the inputs are unchanged and the composer allows skipping
            if ((p3 and 0x51) != 16 || !p2.skipping) {
                // Trace start and end are gated on the same check, so they stay paired.
                if (isTraceInProgress()) {
                    traceEventStart(289712022, p3, -1, "com.brarorex.quanshe.ui.domain.DomainListScreen.<anonymous>.<anonymous> (DomainScreen.kt:451)")
                }
                // Each remembered value sits in its own group; starts and ends must stay balanced
                // and in this order.
                p2.startReplaceableGroup(609358579)
                val li = p2.rememberedValue()
                // Created once on first composition and reused afterwards, so the flag survives
                // recomposition.
                val cached = if (li == Composer.Empty) {
                    val fresh = mutableStateOf(false)
                    p2.updateRememberedValue(fresh)
                    fresh
                } else li
                val showLvl = cached as MutableState<Boolean>
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(609358655)
                val li2 = p2.rememberedValue()
                // Remembered without a key, so it stays bound to the first showLvl.
                val onOpen = if (li2 == Composer.Empty) {
                    val fn = OpenLevelDialog(showLvl)
                    p2.updateRememberedValue(fn)
                    fn
                } else li2 as () -> Unit
                p2.endReplaceableGroup()
                TextButton(onOpen, null, false, null, null, null, null, null, null, `ComposableSingletons$DomainScreenKt`.INSTANCE.`getLambda_3$app_officialRelease`(), p2, 805306374, 510)
                // This group opens even when the dialog is hidden, keeping the group layout the
                // same either way.
                p2.startReplaceableGroup(609358775)
                if (showLvl.value) {
                    p2.startReplaceableGroup(609358818)
                    val li3 = p2.rememberedValue()
                    val onClose = if (li3 == Composer.Empty) {
                        val fn = CloseLevelDialog(showLvl)
                        p2.updateRememberedValue(fn)
                        fn
                    } else li3 as () -> Unit
                    p2.endReplaceableGroup()
                    DomainLevelDialog(onClose, p2, 6)
                }
                p2.endReplaceableGroup()
                p2.startReplaceableGroup(609358880)
                val li4 = p2.rememberedValue()
                val onOpen2 = if (li4 == Composer.Empty) {
                    // Remembered without a key: it keeps the showCode passed on first composition.
                    val fn = OpenCodeDialog(showCode)
                    p2.updateRememberedValue(fn)
                    fn
                } else li4 as () -> Unit
                p2.endReplaceableGroup()
                TextButton(onOpen2, null, false, null, null, null, null, null, null, `ComposableSingletons$DomainScreenKt`.INSTANCE.`getLambda_4$app_officialRelease`(), p2, 805306374, 510)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Leaves the earlier output of this group in place.
                p2.skipToGroupEnd()
            }
    }
}
