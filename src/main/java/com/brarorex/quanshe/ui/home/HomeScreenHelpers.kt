/*
 * Small read and write wrappers over HomeScreen's MutableState holders for the paywall flag,
 * takedown reason, topic list and selected topic; each only reads or replaces value.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.TopicItem

// Home screen state helpers shared by the feed pieces.

internal fun setShowFlashPaywall(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun setDelReason(state: MutableState<String>, value: String) { state.value = value }

internal fun readTopics(state: MutableState<List<TopicItem>>): List<TopicItem> = state.value

internal fun readTopic(state: MutableState<String>): String = state.value
