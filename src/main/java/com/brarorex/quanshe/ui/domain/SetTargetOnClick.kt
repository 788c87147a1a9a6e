/*
 * Click handler object that, when invoked, writes its member m into the shared target state.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.DomainMember

internal class SetTargetOnClick(
    private val m: DomainMember,
    private val target: MutableState<DomainMember?>,
) : Function0<Unit> {
    override fun invoke() {
        target.value = m
    }
}
