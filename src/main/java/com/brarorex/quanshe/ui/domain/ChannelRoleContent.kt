/*
 * Renders one channel row as a Compose content lambda: the channel name, a role tag when the
 * channel is secret, then two chip rows for picking the view role and the post role. Each chip row
 * gets its own handler object, ViewRoleSelected or PostRoleSelected, built with every state holder
 * this class receives, so a successful edit can reload them in place.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.DomainChannel
import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import kotlinx.coroutines.CoroutineScope

/**
 * 频道行：频道名 · 密频道显示可见角色标签 · 「可见」与「发言」两行角色选择。
 */
internal class ChannelRoleContent(
  private val ch: DomainChannel,
  private val canManage: Boolean,
  private val scope: CoroutineScope,
  private val repo: AppRepository,
  private val did: String,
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
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
      // A null name shows the fallback label "频道".
      Text(ch.name ?: "频道", color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
      Spacer(Modifier.width(8.dp))
      // The tag appears only for secret channels; a null viewRole is shown as "core".
      if (ch.isSecret) ConsoleRoleTag(ch.viewRole ?: "core")
    }
    Spacer(Modifier.height(6.dp))
    // Chips are enabled only when canManage is true, and a null viewRole preselects "guest". A new
    // handler object is built on each recomposition, carrying the same state holders.
    RoleChipRow("可见", ch.viewRole ?: "guest", enabled = canManage, onPick = ViewRoleSelected(scope = scope, repo = repo, did = did, ch = ch, ctx = ctx, onBack = onBack, loadFailed = loadFailed, dom = dom, hidden = hidden, listed = listed, mode = mode, feedStyle = feedStyle, question = question, bioText = bioText, members = members))
    // Same wiring for the post role; a null postRole also preselects "guest".
    RoleChipRow("发言", ch.postRole ?: "guest", enabled = canManage, onPick = PostRoleSelected(scope = scope, repo = repo, did = did, ch = ch, ctx = ctx, onBack = onBack, loadFailed = loadFailed, dom = dom, hidden = hidden, listed = listed, mode = mode, feedStyle = feedStyle, question = question, bioText = bioText, members = members))
  }
}
