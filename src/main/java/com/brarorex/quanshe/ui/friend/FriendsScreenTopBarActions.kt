/*
 * Composable top bar action that shows a text button; pressing it sets the shared showAdd flag to
 * true.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class FriendsScreenTopBarActions(
    private val showAdd: MutableState<Boolean>,
) {
    @Composable
    fun RowScope.invoke() {
        TextButton(
            onClick = remember { { showAdd.value = true } },
        ) {
            Text("添加")
        }
    }
}
