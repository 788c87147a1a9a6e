/*
 * Sets the shared tab state to 0, matching ZoneFeedTabLabel's highlight check.
 */
package com.brarorex.quanshe.ui.dogtags

import androidx.compose.runtime.MutableState

internal class ZoneFeedTabClick(
    private val tab: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        tab.value = 0
    }
}
