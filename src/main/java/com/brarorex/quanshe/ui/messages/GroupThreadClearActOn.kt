/*
 * Returns a handler that, when invoked, resets actOn to null.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal fun groupClearActOn(actOn: MutableState<String?>) = { actOn.value = null }
