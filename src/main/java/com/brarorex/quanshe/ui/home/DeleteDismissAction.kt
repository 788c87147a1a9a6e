/*
 * Clears the delete target id only when no delete request is running, so a pending request's state
 * is left intact.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Lambda

class DeleteDismissAction(
    private val delBusy: MutableState<Boolean>,
    private val delTargetPid: MutableState<String>,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        if (!delBusy.value) delTargetPid.value = ""
    }
}
