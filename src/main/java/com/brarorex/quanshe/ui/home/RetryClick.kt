/*
 * Retry action: clears both shared media flags, then increments retrySeed, which changes every
 * page's image model and forces a reload.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class RetryClick(
    private val mediaFailed: MutableState<Boolean>,
    private val mediaReady: MutableState<Boolean>,
    private val retrySeed: MutableIntState
) : () -> Unit {
    override fun invoke() {
        mediaFailed.value = false
        mediaReady.value = false
        retrySeed.value += 1
    }
}
