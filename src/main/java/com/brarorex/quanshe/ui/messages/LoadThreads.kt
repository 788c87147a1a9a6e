/*
 * Loads the thread list into shared state, stores the failure message (or a fixed fallback) on
 * error, and clears the loading flag after either outcome.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmThread
import com.brarorex.quanshe.data.repository.AppRepository

internal suspend fun loadThreads(
    repository: AppRepository,
    threads: MutableState<List<DmThread>>,
    error: MutableState<String?>,
    loading: MutableState<Boolean>,
) {
    repository.dmList().onSuccess { threads.value = it }.onFailure { error.value = it.message ?: "加载失败" }
    loading.value = false
}
