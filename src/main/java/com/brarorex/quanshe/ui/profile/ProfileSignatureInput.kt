/*
 * Accepts a signature edit only if it is at most 60 characters. Longer input is ignored, not
 * truncated.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class ProfileSignatureInput(
    private val draftSign: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.length <= 60) draftSign.value = it
    }
}
