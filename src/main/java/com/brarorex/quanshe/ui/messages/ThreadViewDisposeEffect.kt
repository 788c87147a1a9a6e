/*
 * Disposal result for the thread screen that resets the shared DmPushClient.activePeer to null.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.DisposableEffectResult

// 离开页面时清空 activePeer
class ThreadViewDisposeEffect : DisposableEffectResult {
    override fun dispose() {
    DmPushClient.activePeer = null

}

}
