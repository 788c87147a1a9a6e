/*
 * Handler for the square ranking switch. It sets the listed saving flag and launches SetListedJob
 * in the caller's scope, passing the switch value unchanged.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 广场领地榜开关点击 */
class ListedToggleHandler(
    private val scope: CoroutineScope,
    private val savingListedState: MutableState<Boolean>,
    private val repo: AppRepository,
    private val did: String,
    private val ctx: Context,
    private val listedState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override operator fun invoke(checked: Boolean) {
        savingListedState.value = true
        scope.launch {
            // Unlike the hidden switch, checked maps directly to want. listedState only changes
            // after the job reports success.
            SetListedJob(repo, did, checked, ctx, savingListedState, listedState).invoke()
        }
    }
}
