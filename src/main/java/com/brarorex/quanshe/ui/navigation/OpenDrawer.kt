/*
 * Opens the given drawer, suspending until the open call on its state returns.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.material3.DrawerState

private suspend fun openDrawer(drawerState: DrawerState) = drawerState.open()
