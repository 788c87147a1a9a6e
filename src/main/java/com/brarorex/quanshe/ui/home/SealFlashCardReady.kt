package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first

// Suspends until the media is either ready or failed, then reports whether it became ready.
private suspend fun sealFlashCardReady(
    mediaReady: MutableState<Boolean>,
    mediaFailed: MutableState<Boolean>,
): Boolean {
    snapshotFlow { mediaReady.value || mediaFailed.value }
        .first { it }
    // Reads ready again after the wait; if both flags are set, this returns true.
    return mediaReady.value
}
