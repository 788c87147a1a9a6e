package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.runtime.MutableState

/**
 * Seven digits keep the value at most 9,999,999, within Int range.
 */
private class UpdateDraftBountyAction(private val draftBounty: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        // Keep only digits, at most 7 of them
        draftBounty.value = value.filter { ch: Char -> ch.isDigit() }.take(7)
    }
}
