/*
 * Keys a member by nick, or by its hash code text when nick is null.
 */
package com.brarorex.quanshe.ui.domain

import com.brarorex.quanshe.data.model.DomainMember

internal object DomainMemberKey : (DomainMember) -> String {
    override fun invoke(it: DomainMember): String = it.nick ?: it.hashCode().toString()
}
