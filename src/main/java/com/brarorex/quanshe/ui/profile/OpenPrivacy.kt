/*
 * A click handler that calls onOpen with the fixed string "privacy".
 */
package com.brarorex.quanshe.ui.profile

internal class OpenPrivacy(
    private val onOpen: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onOpen("privacy")
    }
}
