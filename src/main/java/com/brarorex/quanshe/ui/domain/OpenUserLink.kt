/*
 * Prefixes the given string with "user/" and passes the result to onOpen.
 */
package com.brarorex.quanshe.ui.domain

internal class OpenUserLink(private val onOpen: (String) -> Unit) : Function1<String, Unit> {
    override fun invoke(a: String) = onOpen("user/$a")
}
