/*
 * Click handler that calls onOpen with the fixed string "friend".
 */
package com.brarorex.quanshe.ui.profile

internal class OpenFriends(
    private val onOpen: (String) -> Unit,
) : () -> Unit {
    override fun invoke() { onOpen("friend") }
}
