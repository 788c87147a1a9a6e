/*
 * Sets the shared tab state to 2, matching ZoneAboutTabLabel's highlight check.
 */
package com.brarorex.quanshe.ui.dogtags

import androidx.compose.runtime.MutableState

internal class ZoneAboutTabClick(
    private val tab: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        tab.value = 2
    }
}
