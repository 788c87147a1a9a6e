/*
 * A click handler that dismisses the announcement by setting its visibility flag false.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class HideAnnounce(
    private val showAnnounce: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAnnounce.value = false
    }
}
