package com.brarorex.quanshe.ui.profile

import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.RealPersonStatus
import com.brarorex.quanshe.data.model.VerifChannelsResp

// This file holds part of the RealPersonScreen top-level code: small helpers that write a value into a Compose state holder.

private fun setRealPersonStatus(state: MutableState<RealPersonStatus>, value: RealPersonStatus) { state.value = value }

fun updateTextState(state: MutableState<String>, value: String) { state.value = value }

private fun setBooleanState(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun setBooleanState2(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun setVerifChannelsResp(state: MutableState<VerifChannelsResp>, value: VerifChannelsResp) { state.value = value }

fun updateTextState3(state: MutableState<String>, value: String) { state.value = value }

/**
 * Each call replaces the stored lambda; readers run whichever callback was set last.
 */
private fun setCallback(state: MutableState<() -> Unit>, callback: () -> Unit) { state.value = callback }

/**
 * Passing null clears the held Uri, so readers of this state must handle null.
 */
private fun setUri(state: MutableState<Uri?>, u: Uri?) { state.value = u }

/**
 * Writes through intValue so the Int is stored without boxing; callers need a MutableIntState, not
 * a MutableState<Int>.
 */
fun setIntState(state: MutableIntState, v: Int) { state.intValue = v }

private fun setUri2(state: MutableState<Uri?>, u: Uri?) { state.value = u }

fun updateTextState2(state: MutableState<String>, value: String) { state.value = value }
