/*
 * Adds the "user/" prefix and hands the result to onOpen, so "abc" becomes "user/abc".
 */
package com.brarorex.quanshe.ui.match

class OpenProfileFromTitleLink(private val onOpen: (String) -> Unit) : (String) -> Unit {
    override fun invoke(it: String) { onOpen("user/" + it) }
}
