/*
 * Draws this tab's label, colored Accent only while the shared tab state equals 2.
 */
package com.brarorex.quanshe.ui.dogtags

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ZoneAboutTabLabel(
    private val tab: MutableState<Int>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading tab.value here makes the label recompose whenever a click handler changes it.
        Text("关于", color = if (tab.value == 2) Accent else SpaceSub)
    }
}
