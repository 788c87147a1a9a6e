/*
 * Drops one file map, the first equal by content, from the shared list when invoked.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

class RemoveFileAction(private val f: Map<String, String>, private val filesState: MutableState<List<Map<String, String>>>) : () -> Unit {
    override fun invoke() {
        filesState.value = filesState.value - f
    }
}
