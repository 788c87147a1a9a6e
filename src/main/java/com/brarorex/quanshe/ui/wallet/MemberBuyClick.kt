/*
 * Wraps a member purchase as a no-argument click callback that starts buyMember in the given
 * coroutine scope.
 */
package com.brarorex.quanshe.ui.wallet

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class MemberBuyClick(
    private val scope: CoroutineScope,
    private val repository: AppRepository,
    private val plan: MemberPlan,
    private val context: Context,
    private val state: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // launch returns at once, so a click never waits, and cancelling the scope cancels an
        // unfinished purchase.
        scope.launch { buyMember(repository, plan, context, state) }
    }
}
