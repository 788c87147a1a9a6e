package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmGate
import com.brarorex.quanshe.data.repository.AppRepository

// Loads the DM gate for the peer; on failure the previous value is kept.
internal suspend fun loadGate(
    repo: AppRepository,
    peer: String,
    gate: MutableState<DmGate?>,
) {
    // Failures are ignored. The gate keeps its last value, which stays null until the first
    // success.
    repo.dmGate(peer).onSuccess { gate.value = it }
}
