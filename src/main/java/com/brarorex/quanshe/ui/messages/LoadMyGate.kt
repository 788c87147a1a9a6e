/*
 * Fetches the current user's DM gate and stores it; a failed result leaves the state unchanged.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmGate
import com.brarorex.quanshe.data.repository.AppRepository

internal suspend fun loadMyGate(repository: AppRepository, myGate: MutableState<DmGate?>) {
    repository.myDmGate().onSuccess { myGate.value = it }
}
