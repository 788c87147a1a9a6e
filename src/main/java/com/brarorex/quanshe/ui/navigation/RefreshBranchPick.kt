/*
 * Forwards the repository, the nullable branch-pick flag and the abbreviation and name states
 * unchanged to refreshNeedTest, returning its result.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

private suspend fun refreshBranchPick(
    repo: AppRepository,
    needBranchPick: MutableState<Boolean?>,
    myBranchAbbr: MutableState<String>,
    myBranchName: MutableState<String>,
) = refreshNeedTest(repo, needBranchPick, myBranchAbbr, myBranchName)
