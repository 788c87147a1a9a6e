/*
 * Toast callback that stores each message it is given into the nullable toast state.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class WalletToastSetter(private val toast: MutableState<String?>) : (String) -> Unit {
    override fun invoke(it: String) {
        toast.value = it
    }
}
