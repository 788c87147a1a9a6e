/*
 * Packs the peer string and flag into a Pair and passes it with the call-session state to
 * mainScaffoldSetCallSession.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavSetCallSession(private val callSession: MutableState<Pair<String, Boolean>?>) : (String, Boolean) -> Unit {
    override fun invoke(peer: String, flag: Boolean) = mainScaffoldSetCallSession(callSession, peer to flag)
}
