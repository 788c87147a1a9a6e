/*
 * Draws this tab's label, colored Accent only while the shared tab state equals 0.
 */
package com.brarorex.quanshe.ui.dogtags

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ZoneFeedTabLabel(
    private val tab: MutableState<Int>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading tab.value here makes the label recompose whenever a click handler changes it.
        Text("动态", color = if (tab.value == 0) Accent else SpaceSub)
    }
}
