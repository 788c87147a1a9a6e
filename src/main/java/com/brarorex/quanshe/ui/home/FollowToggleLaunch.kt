/*
 * Follow-button click handler: sets busy and launches FollowToggleTask in scope, which chooses the
 * relation call from friendState and clears busy afterwards.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FollowToggleLaunch(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val repo: AppRepository,
    private val anon: String,
    private val friendState: MutableState<String>,
    private val following: MutableState<Boolean>,
    private val ctx: Context,
) : () -> Unit {
    override fun invoke() {
        // Raised before launch so it stays true for the whole request.
        setBusy(busy, true)
        scope.launch { FollowToggleTask(repo, anon, friendState, following, ctx, busy).run() }
    }
}
