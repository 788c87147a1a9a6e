/*
 * When invoked, writes a tab index fixed at construction into the shared tab state, for example 2.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.runtime.MutableIntState

class SelectTabAction(private val i: Int, private val tab: MutableIntState) : () -> Unit {
    override fun invoke() { tab.intValue = i }
}
