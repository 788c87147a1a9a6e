/*
 * Joins a domain by invite code. On success it refreshes both domain lists and then opens the
 * joined domain's route.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

internal suspend fun submitDomainJoin(
    repo: AppRepository,
    code: String,
    onOpen: (String) -> Unit,
    ctx: Context,
    scope: CoroutineScope,
    mine: MutableState<List<DomainSummary>>,
    found: MutableState<List<DomainSummary>>
) {
    // A failure and a null id both lead to the same fixed toast, which gives no cause.
    repo.domainJoinByCode(code).getOrNull()?.id?.let { did ->
        reloadDomainList(scope, repo, mine, found)
        onOpen("domain/$did")
    } ?: Toast.makeText(ctx, "这个码进不去", Toast.LENGTH_SHORT).show()
}
