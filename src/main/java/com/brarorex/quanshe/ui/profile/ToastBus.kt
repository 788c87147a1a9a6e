/*
 * One process-wide flow carries toast text from show callers to whichever screen collects
 * messages.
 */
package com.brarorex.quanshe.ui.profile

import kotlinx.coroutines.flow.MutableSharedFlow

/** 无 Context 处的提示：发到总线，由持有 Context 的界面收集后弹出。纯内存。 */
object ToastBus {
    val messages = MutableSharedFlow<String>(extraBufferCapacity = 8)

    fun show(msg: String) {
        // tryEmit never suspends. With no replay, a message sent while nobody collects is lost,
        // and one sent while 8 messages are already buffered is dropped.
        messages.tryEmit(msg)
    }
}
