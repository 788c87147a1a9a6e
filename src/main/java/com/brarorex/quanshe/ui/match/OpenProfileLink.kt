/*
 * Builds the same "user/" route as the title link, so "42" reaches onOpen as "user/42".
 */
package com.brarorex.quanshe.ui.match

class OpenProfileLink(private val onOpen: (String) -> Unit) : (String) -> Unit {
    override fun invoke(it: String) { onOpen("user/" + it) }
}
