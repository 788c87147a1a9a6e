/*
 * Starts a call session from call state whenever an incoming call arrives.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.ui.call.CallManager
import com.brarorex.quanshe.ui.call.CallStatus

internal suspend fun collectCalls(callSession: MutableState<Pair<String, Boolean>?>): Nothing =
    CallManager.state.collect { cs ->
        if (cs.status == CallStatus.INCOMING && callSession.value == null) {
            callSession.value = cs.peer to cs.isVideo
        }
    }
