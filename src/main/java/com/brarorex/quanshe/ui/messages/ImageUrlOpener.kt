/*
 * Opens a single-image viewer by writing this message's url, which may be null, into state.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmMessage

class ImageUrlOpener(private val m: DmMessage, private val imgViewingUrl: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        imgViewingUrl.value = m.url
    }
}
