/*
 * Copies each city edit unchanged into the shared state, replacing whatever was there.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState

/** 闭包：所在城市输入。 */
internal class CityInput(
    private val cityState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        cityState.value = it
    }
}
