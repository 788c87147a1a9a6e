/*
 * Builds a handler that only sets showReport to true.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal fun showReportAction(showReport: MutableState<Boolean>): () -> Unit = { showReport.value = true }
