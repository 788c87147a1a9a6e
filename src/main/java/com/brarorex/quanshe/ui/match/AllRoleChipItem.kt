/*
 * Renders the "全部" chip at the head of the role filter row. The chip is selected exactly when
 * roleFilter holds null. Tapping it runs a remembered ClearRoleFilter that writes null back, which
 * unselects every RoleChipItem chip that shares the same state.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/** 角色筛选条「全部」Chip 的 LazyRow item content。 */
internal class AllRoleChipItem(private val roleFilter: MutableState<String?>) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
        // When the incoming flags match this pattern and the composer reports skipping, the chip
        // from the previous run is kept as is.
        if ((p3 and 0x51) == 0x10 && p2.skipping) {
            p2.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1987811047, p3, -1, "com.brarorex.quanshe.ui.match.CrossBorderSection.<anonymous>.<anonymous>.<anonymous> (EncounterHome.kt:478)")
            }
            val areEqual = roleFilter.value == null
            p2.startReplaceableGroup(-1722739954)
            val state = roleFilter
            // Built only on the first run in this group and reused afterwards; it takes no key, so
            // it keeps the roleFilter it captured first.
            var obj = p2.rememberedValue()
            if (obj == Composer.Empty) {
                obj = ClearRoleFilter(state)
                p2.updateRememberedValue(obj)
            }
            val function = obj as Function0<Unit>
            p2.endReplaceableGroup()
            RoleChip("全部", areEqual, function, p2, 0x186)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
