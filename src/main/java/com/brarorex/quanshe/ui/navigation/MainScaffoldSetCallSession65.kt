/*
 * Pairs the peer string with the flag, for example ("abc", true), and passes that pair and the
 * call-session state to mainScaffoldSetCallSession.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldSetCallSession65(
    private val callSession: MutableState<Pair<String, Boolean>?>,
) : (String, Boolean) -> Unit {
    override fun invoke(peer: String, flag: Boolean) {
        mainScaffoldSetCallSession(callSession, peer to flag)
    }
}
