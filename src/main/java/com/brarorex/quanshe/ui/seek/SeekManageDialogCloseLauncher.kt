/*
 * Function object that, when invoked, launches the close request in the given scope, so a plain ()
 * -> Unit handler can start the suspending call.
 */
package com.brarorex.quanshe.ui.seek

import android.content.Context
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SeekManageDialogCloseLauncher(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val ctx: Context,
    private val onChanged: () -> Unit,
    private val onDismiss: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        // Each call launches a new coroutine with a fresh helper, so invoking twice sends two
        // close requests.
        scope.launch { SeekManageDialogCloseCoroutine(repo, ctx, onChanged, onDismiss).close() }
    }
}
