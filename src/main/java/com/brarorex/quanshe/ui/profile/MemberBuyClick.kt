/*
 * Click handler that starts a purchase of the selected plan: it sets buying, then runs
 * MemberBuyTask in the given scope, which clears the flag when it finishes.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.MemberPlan
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class MemberBuyClick(
    private val scope: CoroutineScope, private val sel: MutableState<MemberPlan?>,
    private val buying: MutableState<Boolean>, private val repo: AppRepository,
    private val months: MutableState<Int>, private val onToast: (String) -> Unit,
    private val onDone: () -> Unit,
): () -> Unit {

    override fun invoke() {
        // With no plan selected the click returns without touching buying.
        val plan = sel.value ?: return
        // Set before launching so the label switches right away.
        buying.value = true
        scope.launch { MemberBuyTask(repo,plan,months,onToast,onDone,buying).run() }
    }
    }
