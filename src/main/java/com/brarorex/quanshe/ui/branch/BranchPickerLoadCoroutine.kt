/*
 * A suspending wrapper that passes the repository and the caller's loading, error and item states
 * straight to load.
 */
package com.brarorex.quanshe.ui.branch

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.BranchItem
import com.brarorex.quanshe.data.repository.AppRepository

// —— 加载分支列表 ——
internal suspend fun branchPickerLoadCoroutine(
    repo: AppRepository,
    loading: MutableState<Boolean>,
    loadErr: MutableState<String>,
    items: MutableState<List<BranchItem>>,
) {
    load(repo, loading, loadErr, items)
}
