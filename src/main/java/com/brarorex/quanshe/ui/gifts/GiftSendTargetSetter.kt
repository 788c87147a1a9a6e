/*
 * Writes each edit of the recipient field into the shared target state.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.runtime.MutableState

/** onValueChange of the recipient field. */
internal class GiftSendTargetSetter(private val target: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // GiftSendClick reads this only when pid and to are null.
        target.value = it
    }
}
