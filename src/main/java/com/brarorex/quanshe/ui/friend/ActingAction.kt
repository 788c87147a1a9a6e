/*
 * Builds a click handler that stores the given friend in acting.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.FriendItem

internal fun ActingAction(f: FriendItem, acting: MutableState<FriendItem?>): () -> Unit = { acting.value = f }
