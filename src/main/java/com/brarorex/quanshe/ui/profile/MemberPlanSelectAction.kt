/*
 * Click handler that makes its plan the current selection in sel.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.MemberPlan

private class MemberPlanSelectAction(private val plan: MemberPlan, private val sel: MutableState<MemberPlan?>): () -> Unit {
    override operator fun invoke() {
        sel.value = plan
    }
    }
