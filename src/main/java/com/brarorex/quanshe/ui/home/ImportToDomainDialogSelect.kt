/*
 * A click handler that stores the chosen domain summary in selDom and then sets the shared step
 * state to 1.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainSummary

internal class ImportToDomainDialogSelect(
    private val summary: DomainSummary,
    private val selDom: MutableState<DomainSummary?>,
    private val step: MutableState<Int>,
) : () -> Unit {

    override fun invoke(): Unit {
        selDom.value = summary
        step.value = 1
    }
}
