/*
 * Click handler that sets busy before starting the dissolve coroutine; groupDissolveAction resets
 * it when the request finishes.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GroupDissolveLauncher(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val repo: AppRepository,
    private val gid: String,
    private val onLeft: () -> Unit,
    private val ctx: Context,
) : () -> Unit {
    override fun invoke() {
        // Set before launching so DismissGuard blocks dismissal right away.
        busy.value = true
        scope.launch { groupDissolveAction(repo, gid, onLeft, ctx, busy) }
    }
}
