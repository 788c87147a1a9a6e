/*
 * Combines its two arguments into one Pair, such as ("x", false), and passes it to
 * mainScaffoldSetCallSession along with the stored call-session state.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldSetCallSession70(
    private val callSession: MutableState<Pair<String, Boolean>?>,
) : (String, Boolean) -> Unit {
    override fun invoke(peer: String, flag: Boolean) {
        mainScaffoldSetCallSession(callSession, peer to flag)
    }
}
