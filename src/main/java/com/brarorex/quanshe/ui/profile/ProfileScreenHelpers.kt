/*
 * Thin read and write wrappers around Compose MutableState holders for the profile home screen.
 * Each setter assigns the given value to state.value, and Compose then recomposes whatever reads
 * that holder. The holders are created by the caller and passed in, so these functions keep no
 * state of their own and need no particular call order.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FollowItem
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.model.MemberInfoResponse
import com.brarorex.quanshe.data.model.ProfileResponse
import com.brarorex.quanshe.data.model.SubmitItem

// Profile home state helpers shared by the ProfileHome* pieces.

internal fun readMe(state: MutableState<MeResponse?>): MeResponse? = state.value

internal fun setProf(state: MutableState<ProfileResponse?>, value: ProfileResponse?) { state.value = value }

/**
 * A null list, whether not yet loaded or cleared, reads as an empty list here, so callers can
 * iterate without a null check; setRelItems below can still store null.
 */
internal fun relItemsOf(state: MutableState<List<FollowItem>?>): List<FollowItem> = state.value.orEmpty()

internal fun setRelItems(state: MutableState<List<FollowItem>?>, value: List<FollowItem>?) { state.value = value }

internal fun setRelBusy(state: MutableState<String?>, value: String?) { state.value = value }

internal fun setBirthV(state: MutableState<String>, value: String) { state.value = value }

internal fun setCityV(state: MutableState<String>, value: String) { state.value = value }

internal fun setDraftNick(state: MutableState<String>, value: String) { state.value = value }

internal fun setG(state: MutableState<String>, value: String) { state.value = value }

internal fun setLocOn(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun setShowEdit(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun setMySubmits(state: MutableState<List<SubmitItem>?>, value: List<SubmitItem>?) { state.value = value }

internal fun setMemberInfo(state: MutableState<MemberInfoResponse?>, value: MemberInfoResponse?) { state.value = value }

internal fun setVerifDone(state: MutableState<Boolean?>, value: Boolean?) { state.value = value }
