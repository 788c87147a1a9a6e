/*
 * Keeps an edit only if it is at most 2000 characters; longer input is ignored and the old text
 * stays.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.runtime.MutableState

internal class InnerComposeSheetTextChange(
    private val text: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(v: String) {
        if (v.length <= 2000) text.value = v
    }
}
