/*
 * Asks the repository to create a domain from the name, bio and mode. If the result carries an id,
 * it reloads the user's and discovered domain lists and navigates to "domain/<id>".
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

internal suspend fun submitDomainCreate(
    repo: AppRepository,
    name: String,
    bio: String,
    mode: String,
    onOpen: (String) -> Unit,
    ctx: Context,
    scope: CoroutineScope,
    mine: MutableState<List<DomainSummary>>,
    found: MutableState<List<DomainSummary>>
) {
    val r = repo.domainCreate(name, bio, mode)
    // A failed result and a success with a null id both fall through the elvis to the toast built
    // by failMsg.
    r.getOrNull()?.id?.let { did ->
        reloadDomainList(scope, repo, mine, found)
        onOpen("domain/$did")
    } ?: Toast.makeText(ctx, failMsg(r), Toast.LENGTH_SHORT).show()
}
