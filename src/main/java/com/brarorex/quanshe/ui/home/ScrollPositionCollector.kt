/*
 * Flow collector that writes each emitted pair into HomeFeedState, the first value into
 * scrollIndex and the second into scrollOffset.
 */
package com.brarorex.quanshe.ui.home

import kotlinx.coroutines.flow.FlowCollector

internal object ScrollPositionCollector : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        HomeFeedState.scrollIndex.intValue = value.first
        HomeFeedState.scrollOffset.intValue = value.second
    }
}
