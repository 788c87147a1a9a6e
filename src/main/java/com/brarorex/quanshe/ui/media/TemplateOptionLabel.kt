/*
 * Renders one template option's caption and reads the shared template state at each composition,
 * so the highlight follows whatever key is currently stored there.
 */
package com.brarorex.quanshe.ui.media

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

// Template option label: gold when selected, else textSecondary.
class TemplateOptionLabel(
    private val k: String,
    private val label: String,
    private val templateState: MutableState<String>,
) {
    /**
     * Reading templateState.value inside this composable subscribes it, so any write to that state
     * recomposes the label.
     */
    @Composable
    operator fun invoke() {
        // Selection is an exact, case-sensitive string match: a stored "a" with k "a" is gold, but
        // "A" is not.
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            color = if (templateState.value == k) gold else textSecondary,
            fontSize = 13.sp
        )
    }
}
