/*
 * Returns the import flow to its start by setting the step to 0, clearing the chosen domain and
 * emptying the channel list; the selected channel id is not reset.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainChannel
import com.brarorex.quanshe.data.model.DomainSummary

internal class ImportToDomainResetAction(
    private val stepState: MutableState<Int>,
    private val selDomState: MutableState<DomainSummary?>,
    private val chansState: MutableState<List<DomainChannel>>,
) : Function0<Unit> {
    override fun invoke() {
        stepState.value = 0
        selDomState.value = null
        chansState.value = emptyList()
    }
}
