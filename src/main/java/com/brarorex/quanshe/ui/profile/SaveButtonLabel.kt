/*
 * Renders the save button's text, which switches to a saving label while the nickname request is
 * busy.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun RowScope.SaveButtonLabel(nickBusy: MutableState<Boolean>) {
    Text(if (nickBusy.value) "保存中…" else "保存")
}
