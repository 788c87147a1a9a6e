/*
 * Stores birth text into birthV via setBirthV, dropping input over ten characters.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

class ProfileHomeBirthChange(
    private val birthV: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.length <= 10) setBirthV(birthV, it)
    }
}
