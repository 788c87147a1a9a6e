/*
 * Top bar actions: a level button opens a dialog whose flag lives only in this composable, and an
 * invite code button sets the caller's showCode flag.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold

internal class TopBarActions(private val showCode: MutableState<Boolean>) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // The remembered flag keeps the dialog's open state across recompositions.
        val showLvl = remember { mutableStateOf(false) }
        TextButton(remember { OpenLevelDialog(showLvl) }) { Text("等级", color = Gold, fontSize = 13.sp) }
        // The dialog is composed only while showLvl is true, and CloseLevelDialog resets the flag
        // to remove it.
        if (showLvl.value) DomainLevelDialog(remember { CloseLevelDialog(showLvl) })
        TextButton(remember { OpenCodeDialog(showCode) }) { InviteCodeLabel() }
    }
}
