/*
 * Invoking it makes m the picked member, replacing any earlier pick in the shared state.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.DomainMember

class TransferPickAction(
    private val m: DomainMember,
    private val picked: MutableState<DomainMember?>
) : () -> Unit {
    override fun invoke() { picked.value = m }
}
