/*
 * Identity predicate: passed to Flow.first, it accepts the first true value emitted.
 */
package com.brarorex.quanshe.ui.home

class MediaReadyFlowCollector : suspend (Boolean) -> Boolean {
    override suspend fun invoke(ready: Boolean): Boolean {
        return ready
    }
}
