/*
 * Shows the content of the import confirm button: a small black spinner while the busy flag is
 * true, otherwise the fixed confirm label.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.ImportToDomainButtonContent(
    busyState: MutableState<Boolean>,
) {
    // Reading the state here makes the content switch whenever the flag changes.
    if (busyState.value) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.Black, strokeWidth = 2.dp)
    } else {
        Text("确认迁入")
    }
}
