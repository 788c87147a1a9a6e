/*
 * Callback that writes the received integer straight into the upload percentage state, with no
 * throttling.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class UploadOkCallback(
    private val uploadPctState: MutableState<Int>,
) : Function1<Int, Unit> {
    override  fun  invoke(it: Int) {
        writeUploadPct(state = uploadPctState, value = it)
    }
}
