/*
 * Turns a user id into a route string; for example, "42" becomes "user/42".
 */
package com.brarorex.quanshe.ui.domain

internal class OpenUserAction(private val onOpen: (String) -> Unit) : (String) -> Unit {
    override operator fun invoke(userId: String) {
        onOpen("user/$userId")
    }
}
