/*
 * Holds one-line accessors that read or assign a Compose MutableState, plus openRelation, which
 * starts an asynchronous follow-list load. openRelation first resets the caller's title, items,
 * error and loading states. It then launches a coroutine in the given scope that asks
 * AppRepository.followList for the list and writes either the items or an error message back into
 * those same states. A single file-level Job is shared by every openRelation call, so each new
 * call cancels the load still running from the previous one. Callers own all the state objects;
 * the functions here only read or assign their values.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.model.DetailPost
import com.brarorex.quanshe.data.model.FollowItem
import com.brarorex.quanshe.data.model.LevelBadge
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

// State accessors and small state setters of the user profile screen, and the openRelation
// function, which loads the follow list for a user and writes the result into state.
private fun readPosts(state: MutableState<List<DetailPost>>): List<DetailPost> = state.value

/**
 * Reading value during composition records the read in the Compose snapshot system, so a
 * composable that calls one of these readers recomposes when that state changes.
 */
private fun readText4(state: MutableState<String>): String = state.value

private fun readText7(state: MutableState<String>): String = state.value

private fun readFlag10(state: MutableState<Boolean>): Boolean = state.value

/**
 * Assigning value notifies every composable that read this state, which then recomposes with the
 * new value.
 */
private fun writeFlag11(state: MutableState<Boolean>, v: Boolean) { state.value = v }

private fun readText13(state: MutableState<String>): String = state.value

private fun readFlag16(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag17(state: MutableState<Boolean>, v: Boolean) { state.value = v }

private fun readCount19(state: MutableState<Int>): Int = state.value

private fun writeCount20(state: MutableState<Int>, v: Int) { state.value = v }

private fun readText22(state: MutableState<String>): String = state.value

private fun readText25(state: MutableState<String>): String = state.value

private fun readCount28(state: MutableState<Int>): Int = state.value

private fun writeCount29(state: MutableState<Int>, v: Int) { state.value = v }

private fun readCount31(state: MutableState<Int>): Int = state.value

private fun writeCount32(state: MutableState<Int>, v: Int) { state.value = v }

private fun readCount34(state: MutableState<Int>): Int = state.value

private fun writeCount35(state: MutableState<Int>, v: Int) { state.value = v }

private fun readCount37(state: MutableState<Int>): Int = state.value

private fun writeCount38(state: MutableState<Int>, v: Int) { state.value = v }

private fun readCount40(state: MutableState<Int>): Int = state.value

private fun writeCount41(state: MutableState<Int>, v: Int) { state.value = v }

private fun readCount43(state: MutableState<Int>): Int = state.value

private fun writeCount44(state: MutableState<Int>, v: Int) { state.value = v }

private fun readCount46(state: MutableState<Int>): Int = state.value

private fun writeCount47(state: MutableState<Int>, v: Int) { state.value = v }

private fun readText49(state: MutableState<String>): String = state.value

private fun readFlag52(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag53(state: MutableState<Boolean>, v: Boolean) { state.value = v }

private fun readText55(state: MutableState<String>): String = state.value

private fun readBadge58(state: MutableState<LevelBadge?>): LevelBadge? = state.value

private fun readText61(state: MutableState<String>): String = state.value

private fun readFlag64(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag65(state: MutableState<Boolean>, v: Boolean) { state.value = v }

private fun readList67(state: MutableState<List<String>>): List<String> = state.value

private fun readCount70(state: MutableState<Int>): Int = state.value

private fun writeCount71(state: MutableState<Int>, v: Int) { state.value = v }

private fun readFlag73(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag74(state: MutableState<Boolean>, v: Boolean) { state.value = v }

private fun readAlbums76(state: MutableState<List<AlbumItem>>): List<AlbumItem> = state.value

private fun readCount79(state: MutableState<Int>): Int = state.value

private fun writeCount80(state: MutableState<Int>, v: Int) { state.value = v }

private fun readMe82(state: MutableState<MeResponse?>): MeResponse? = state.value

internal fun readTargetNick(state: MutableState<String>): String = state.value

private fun readFlag88(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag89(state: MutableState<Boolean>, v: Boolean) { state.value = v }

private fun readFlag91(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag92(state: MutableState<Boolean>, v: Boolean) { state.value = v }

private fun readList94(state: MutableState<List<String>>): List<String> = state.value

private fun readText97(state: MutableState<String>): String = state.value

private fun readText100(state: MutableState<String>): String = state.value

private fun readText103(state: MutableState<String>): String = state.value

private fun readFollowItems106(state: MutableState<List<FollowItem>>): List<FollowItem> = state.value

private fun readFlag109(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag110(state: MutableState<Boolean>, v: Boolean) { state.value = v }

private fun readText112(state: MutableState<String>): String = state.value

/**
 * This job is shared by every openRelation call in the process rather than held per screen, so at
 * most one load started there stays uncancelled at a time.
 */
private var relationJob: Job? = null

internal fun openRelation(
    scope: CoroutineScope,
    relTitle: MutableState<String?>,
    relItems: MutableState<List<FollowItem>>,
    relErr: MutableState<String?>,
    relLoading: MutableState<Boolean>,
    repo: AppRepository,
    targetNick: MutableState<String>,
    which: String,
) {
    // Clearing the items and error and raising the loading flag before the launch makes the UI
    // show a loading state for the new list at once, instead of the previous list or error.
    relTitle.value = which
    relItems.value = emptyList()
    relErr.value = null
    relLoading.value = true
    // Cancelling the earlier job stops a slower earlier request from overwriting a newer one. If
    // one list is opened and then another quickly, the first job is cancelled, so its late reply
    // never reaches the shared states.
    relationJob?.cancel()
    relationJob = scope.launch {
        // targetNick is read when the coroutine body runs, not when openRelation is called.
        // ensureActive throws CancellationException if this job was cancelled while followList was
        // suspended. In that case neither branch below writes state, and the loading flag is left
        // to the newer call.
        repo.followList(which, targetNick.value)
            .also { ensureActive() }
            .onSuccess {
                relItems.value = it
                relLoading.value = false
            }
            .onFailure {
                // A failure with a null message still shows a fixed fallback text, and loading is
                // cleared in both branches so the spinner stops either way.
                relErr.value = it.message ?: "名单加载失败"
                relLoading.value = false
            }
    }
}

/**
 * These internal setters and readers are direct assignments with no checks, so any Boolean or
 * String the caller passes is stored exactly as given.
 */
internal fun setBanBusy(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun setBusy(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun readFriendState(state: MutableState<String>): String = state.value

internal fun writeFriendState(state: MutableState<String>, value: String) { state.value = value }

internal fun writeFollowing(state: MutableState<Boolean>, value: Boolean) { state.value = value }
