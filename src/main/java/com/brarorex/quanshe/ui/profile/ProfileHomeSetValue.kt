/*
 * Writes the fixed value v into g through setG when invoked.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

class ProfileHomeSetValue(
    private val v: String,
    private val g: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        setG(g, v)
    }
}
