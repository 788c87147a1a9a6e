/*
 * Mirror of the post-role handler for the view-role chip row. A pick launches a repository edit of
 * this channel's viewRole, followed by a reload of the shared state on success or a short toast on
 * failure.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainChannel
import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.domain.reloadDomainConsole as reload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ViewRoleSelected(
  private val scope: CoroutineScope,
  private val repo: AppRepository,
  private val did: String,
  private val ch: DomainChannel,
  private val ctx: Context,
  private val onBack: () -> Unit,
  private val loadFailed: MutableState<Boolean>,
  private val dom: MutableState<DomainSummary?>,
  private val hidden: MutableState<Boolean>,
  private val listed: MutableState<Boolean>,
  private val mode: MutableState<String>,
  private val feedStyle: MutableState<String>,
  private val question: MutableState<String>,
  private val bioText: MutableState<String>,
  private val members: MutableState<List<DomainMember>>,
) : (String) -> Unit {
  override fun invoke(nr: String) {
    // The edit runs inside scope, so invoke returns at once and the result is handled later in
    // that coroutine.
    scope.launch {
      val cid = ch.id ?: ""
      // Only viewRole carries nr here; postRole is left out of the call.
      val r = repo.domainChannelEdit(did = did, channelId = cid, viewRole = nr)
      // On failure nothing is written to the state holders, and failMsg(r) supplies the toast
      // text.
      if (r.isSuccess) reload(scope = scope, repo = repo, did = did, ctx = ctx, onBack = onBack, loadFailed = loadFailed, dom = dom, hidden = hidden, listed = listed, mode = mode, feedStyle = feedStyle, question = question, bio = bioText, members = members) else Toast.makeText(ctx, failMsg(r), Toast.LENGTH_SHORT).show()
    }
  }
}
