/*
 * On each call, passes the selected-tab state and Tab.Encounter to mainScaffoldSetSelected.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavSelectEncounter(private val selected: MutableState<Tab>) : () -> Unit {
    override fun invoke() = mainScaffoldSetSelected(selected, Tab.Encounter)
}
