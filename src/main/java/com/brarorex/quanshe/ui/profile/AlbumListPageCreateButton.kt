/*
 * Adds a full-width text button inside a lazy list item that calls onCreate when tapped.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable internal fun LazyItemScope.CreatePage(onCreate: () -> Unit) {
    TextButton(onCreate, modifier = Modifier.fillMaxWidth()) { Text("新建相册") }
}
