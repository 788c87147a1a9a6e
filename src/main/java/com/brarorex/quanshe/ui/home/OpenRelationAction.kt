/*
 * Binds one relation kind, a coroutine scope, the repository and the shared relation and nickname
 * states into a no-argument callback that forwards them all to openRelation.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FollowItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

private class OpenRelationAction(
    private val kind: String,
    private val scope: CoroutineScope,
    private val relationWhich: MutableState<String?>,
    private val relationItems: MutableState<List<FollowItem>>,
    private val relationErr: MutableState<String?>,
    private val relationLoading: MutableState<Boolean>,
    private val repo: AppRepository,
    private val targetNick: MutableState<String>,
) : () -> Unit {
  /**
   * Every call passes the same stored state objects, so anything openRelation writes into them is
   * seen wherever those states are read.
   */
  override fun invoke() {
    openRelation(scope, relationWhich, relationItems, relationErr, relationLoading, repo,
        targetNick, kind)
  }
}
