package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainMember

/** Marks the member as the current target in DomainMembersScreen. */
internal class SelectMemberAction(
    private val member: DomainMember,
    private val target: MutableState<DomainMember?>,
) : () -> Unit {
    override fun invoke() {
        // Replaces any earlier target. Nothing is sent to the repository here.
        target.value = member
    }
}
