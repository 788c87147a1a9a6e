/*
 * Forwards a nickname to onOpenUser unless it is empty or whitespace-only.
 */
package com.brarorex.quanshe.ui.domain

/** 非空才开 profile */
internal class NonBlankUserOpener(val onOpenUser: (String) -> Unit) : (String) -> Unit {
    override fun invoke(nick: String) { if (nick.isNotBlank()) onOpenUser(nick) }
}
