/*
 * Function object that, when invoked, launches the decision for one application in the given
 * scope. It passes that same scope and the card and application-list states to the coroutine
 * helper, which uses them to reload after a successful decision.
 */
package com.brarorex.quanshe.ui.seek

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.SeekAppItem
import com.brarorex.quanshe.data.model.SeekCard
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SeekManageDialogDecideLauncher(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val item: SeekAppItem,
    private val cardDelegate: MutableState<SeekCard?>,
    private val ctx: Context,
    private val onChanged: () -> Unit,
    private val appsDelegate: MutableState<List<SeekAppItem>>,
) : () -> Unit {

    override fun invoke() {
        // Each invocation creates a new coroutine and helper, so invoking twice sends the decision
        // twice.
        scope.launch {
            SeekManageDialogDecideCoroutine(
                repo,
                item,
                cardDelegate,
                ctx,
                onChanged,
                scope,
                appsDelegate,
            ).decide()
        }
    }
}
