/*
 * Setter callback that writes the chosen orientation string into its shared state holder.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState

internal class OrientationUpdater(
    private val orientation: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(v: String) {
        orientation.value = v
    }
}
