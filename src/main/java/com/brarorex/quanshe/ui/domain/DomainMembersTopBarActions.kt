/*
 * Adds a "管理" button to a top-bar row that opens "domainConsole/<did>".
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun RowScope.DomainMembersTopBarActions(
    onOpen: (String) -> Unit,
    did: String,
    myLevel: MutableState<Int>
) {
    // The button appears only when the level in myLevel is 2 or higher, and it recomposes as that
    // state changes.
    if (myLevel.value >= 2) {
        // The click lambda is remembered per onOpen and did, so it is rebuilt only when either of
        // them changes.
        val openConsole = remember(onOpen, did) { { onOpen("domainConsole/$did") } }

        TextButton(onClick = openConsole) {
            Text("管理")
        }
    }
}
