/*
 * Sets the shared tab state to 1, matching ZoneAlbumTabLabel's highlight check.
 */
package com.brarorex.quanshe.ui.dogtags

import androidx.compose.runtime.MutableState

internal class ZoneAlbumTabClick(
    private val tab: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        tab.value = 1
    }
}
