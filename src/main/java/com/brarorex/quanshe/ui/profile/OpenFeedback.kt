/*
 * A click handler that calls onOpen with the fixed string "feedback".
 */
package com.brarorex.quanshe.ui.profile

internal class OpenFeedback(
    private val onOpen: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onOpen("feedback")
    }
}
