/*
 * Stores the title as typed; trimming happens later, in the label check and on confirm.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class ContractDialogTitleChange(
    private val titleState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        titleState.value = it
    }
}
