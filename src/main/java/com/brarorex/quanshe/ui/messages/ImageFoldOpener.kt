/*
 * Opens a fold viewer by storing the tapped URL list and index in shared state; the index is not
 * bounds-checked.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

// fold tap opener
class ImageFoldOpener(private val imgFoldViewing: MutableState<Pair<List<String>, Int>?>) : (List<String>, Int) -> Unit {
    override fun invoke(urls: List<String>, i: Int) {
        imgFoldViewing.value = urls to i
    }
}
