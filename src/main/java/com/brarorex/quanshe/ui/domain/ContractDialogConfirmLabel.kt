/*
 * Renders the confirm label, colored by whether the dialog input looks complete.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.Gold

@Composable
internal fun RowScope.ContractDialogConfirmLabel(rw: Int, titleState: MutableState<String>) {
    // The label is Gold only when the trimmed title is non-empty and rw is positive; otherwise it
    // is mist.
    Text("立字为据", color = if (titleState.value.trim().isNotEmpty() && rw > 0) Gold else mist)
}
