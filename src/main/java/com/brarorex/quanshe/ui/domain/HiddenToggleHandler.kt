/*
 * Handler for the public switch. It marks visibility as saving, then launches SetHiddenJob, which
 * writes the inverted hidden flag and clears the saving state.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 公开开关点击：开关打开表示公开，因此目标隐藏状态取反 */
class HiddenToggleHandler(
    private val scope: CoroutineScope,
    private val savingVisState: MutableState<Boolean>,
    private val repo: AppRepository,
    private val did: String,
    private val ctx: Context,
    private val hiddenState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override operator fun invoke(checked: Boolean) {
        // There is no early return here, so every toggle starts a request, even when the state
        // already matches.
        savingVisState.value = true
        scope.launch {
            // The checked state means public, so it is negated: turning the switch on sends
            // targetHidden = false.
            SetHiddenJob(repo, did, !checked, ctx, savingVisState, hiddenState).invoke()
        }
    }
}
