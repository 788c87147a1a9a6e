/*
 * Click handler for a feed style option. It ignores taps on the style already in effect. Otherwise
 * it raises the saving flag and launches SetFeedStyleJob in the given scope. That job clears the
 * flag and updates the style state.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 动态呈现格式点击：已是当前格式时不做任何事 */
class FeedStyleClickHandler(
    private val k: String,
    private val scope: CoroutineScope,
    private val feedStyleState: MutableState<String>,
    private val savingStyleState: MutableState<Boolean>,
    private val repo: AppRepository,
    private val did: String,
    private val ctx: Context,
) : () -> Unit {
    override operator fun invoke() {
        // A repeat tap on the selected style sends no request and leaves the saving flag
        // untouched.
        if (feedStyleState.value == k) return
        // The flag is set before launching, so it is already true while the request runs.
        savingStyleState.value = true
        scope.launch {
            SetFeedStyleJob(repo, did, k, ctx, savingStyleState, feedStyleState).invoke()
        }
    }
}
