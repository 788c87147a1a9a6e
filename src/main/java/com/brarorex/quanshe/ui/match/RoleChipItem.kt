/*
 * Draws one RoleChip for each role string in items. A chip is selected when roleFilter equals its
 * role, and tapping it runs a SelectRoleFilter that writes that role. For example, with roles
 * ["A", "B"] and roleFilter "B", index 1 is selected and index 0 is not; tapping index 0 sets "A",
 * and the selection moves.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * 角色筛选条 `items(roles)` 的 item content：每个角色一个 [RoleChip]，点击即设为角色筛选。
 */
internal class RoleChipItem(private val items: List<String>, private val roleFilter: MutableState<String?>) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
        val intValue = p2
        sourceInformation(p3, "C148@6730L22:LazyDsl.kt#428nma")
        // Where the caller's flags leave the change state of the scope or the index unknown, the
        // composer is asked, and its answer is merged in before the skip check.
        val i2 = if ((p4 and 0xe) == 0) {
            p4 or if (p3.changed(p1)) 4 else 2
        } else {
            p4
        }
        val changed = if ((p4 and 0x70) == 0) {
            i2 or if (p3.changed(intValue)) 0x20 else 0x10
        } else {
            i2
        }
        if ((changed and 0x2db) == 0x92 && p3.skipping) {
            p3.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, changed, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
            }
            val item = items.get(intValue)
            val i3 = changed and 0xe
            val s = item as String
            val areEqual = roleFilter.value == s
            p3.startReplaceableGroup(-1722739810)
            val changedS = p3.changed(s)
            var obj = p3.rememberedValue()
            // Rebuilt whenever the role string at this slot changes, so a reused slot never keeps
            // writing the role it showed before.
            if (changedS || obj == Composer.Empty) {
                obj = SelectRoleFilter(s, roleFilter)
                p3.updateRememberedValue(obj)
            }
            val function0 = obj as Function0<Unit>
            p3.endReplaceableGroup()
            RoleChip(s, areEqual, function0, p3, i3 shr 3 and 0xe)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
