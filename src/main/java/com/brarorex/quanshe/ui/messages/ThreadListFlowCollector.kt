/*
 * Reacts to each pushed DM event by refetching the whole thread list and replacing the shared
 * state when the fetch succeeds.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmThread
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.flow.FlowCollector

internal class ThreadListFlowCollector(
    private val repository: AppRepository,
    private val threads: MutableState<List<DmThread>>,
) : FlowCollector<DmPush> {
    override suspend fun emit(value: DmPush) {
        // Read receipts don't change the thread list
        if (value.kind == "read") return
        // A failed refetch keeps the previous list in place.
        repository.dmList().onSuccess { threads.value = it }
    }
}
