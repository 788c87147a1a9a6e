/*
 * Builds the delete entry of a thread's dropdown menu as composable content that runs inside the
 * menu's column.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brarorex.quanshe.data.model.DmThread

internal fun deleteMenuItem(
    thread: DmThread,
    menuFor: MutableState<String?>,
    confirmDel: MutableState<DmThread?>,
): @Composable ColumnScope.() -> Unit = {
    val onClick = remember(thread) { MenuDeleteAction(thread, menuFor, confirmDel) }
    DropdownMenuItem(text = ComposableSingletonsMessagesScreenKt.lambda12, onClick = onClick)
}
