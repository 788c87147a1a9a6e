/*
 * Resets flashPid to empty and flashLeft to -1.0, then replaces the URL list with just u and
 * selects index 0, its only entry.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class PostDetailViewerOpenAction(
    val flashPid: MutableState<String>,
    val flashLeft: MutableState<Double>,
    val urls: MutableState<List<String>>,
    val index: MutableState<Int>,
) : Function1<String, Unit> {
    override fun invoke(u: String) {
        flashPid.value = ""
        flashLeft.value = -1.0
        urls.value = listOf(u)
        index.value = 0
    }
}
