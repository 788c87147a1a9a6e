/*
 * Click handler that opens domainMembers/ plus did; unlike its siblings, it leaves the menu state
 * alone.
 */
package com.brarorex.quanshe.ui.domain

internal class DomainMembersOpen(private val onOpen: (String) -> Unit, private val did: String) :
    () -> Unit {
    override fun invoke() = onOpen("domainMembers/$did")
}
