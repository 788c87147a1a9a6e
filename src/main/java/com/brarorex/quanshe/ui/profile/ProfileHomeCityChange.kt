/*
 * Forwards every typed city string to setCityV for cityV without any length check.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

class ProfileHomeCityChange(
    private val cityV: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setCityV(cityV, it)
    }
}
