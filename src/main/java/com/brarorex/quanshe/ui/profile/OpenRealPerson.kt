/*
 * A click handler that calls onOpen with the fixed string "realperson".
 */
package com.brarorex.quanshe.ui.profile

internal class OpenRealPerson(
    private val onOpen: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onOpen("realperson")
    }
}
