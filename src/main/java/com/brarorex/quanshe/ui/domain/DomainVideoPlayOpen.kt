/*
 * Starts chat video playback by writing the url into the shared state, replacing any earlier url.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class DomainVideoPlayOpen(
    private val chatVideoPlayDelegate: MutableState<String?>,
) : Function1<String, Unit> {
    override fun invoke(url: String) {
        chatVideoPlayDelegate.value = url
    }
}
