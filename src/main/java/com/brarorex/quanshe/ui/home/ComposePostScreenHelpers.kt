/*
 * Thin read and write wrappers around the compose-post screen's MutableState holders: poll
 * options, poll question, the poll on and multi-choice switches, the review and named switches,
 * and upload percent. Each call only reads or replaces the state's value, which recomposes
 * whatever reads it.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

// Compose-post screen state helpers shared by the poll, toggle and upload-progress pieces.

internal fun readPollOptions(state: MutableState<List<String>>): List<String> = state.value

internal fun writePollOptions(state: MutableState<List<String>>, value: List<String>) { state.value = value }

internal fun writePollQuestion(state: MutableState<String>, value: String) { state.value = value }

internal fun writePollOn(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun writePollMulti(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun writeReview(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun writeNamed(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * Stores the number exactly as given, with no clamping to a 0–100 range.
 */
internal fun writeUploadPct(state: MutableState<Int>, value: Int) { state.value = value }
