/*
 * Adds the "dm/" prefix before handing the argument to onOpen, so "abc" becomes "dm/abc".
 */
package com.brarorex.quanshe.ui.match

class OpenDmLink(private val onOpen: (String) -> Unit) : (String) -> Unit {
    override fun invoke(it: String) { onOpen("dm/" + it) }
}
