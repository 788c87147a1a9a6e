/*
 * Closes the receipts view by setting the shared visibility flag to false.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class PostDetailHideReceipts(
    private val showReceiptsState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showReceiptsState.value = false
    }
}
