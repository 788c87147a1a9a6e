/*
 * True once media has loaded or failed; it reads both Compose states on each call.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

/** 媒体就绪或失败条件 */
class MediaReadyCondition(
    private val mediaReady: MutableState<Boolean>,
    private val mediaFailed: MutableState<Boolean>
) : () -> Boolean {
    override fun invoke(): Boolean = mediaReady.value || mediaFailed.value
}
