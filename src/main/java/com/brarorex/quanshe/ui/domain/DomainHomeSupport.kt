package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The domain home's reload (the pieces also call it `reload` and `domainHomeScreenReload`):
 * fetches the home or gate of [did]. A failed request toasts and leaves the screen. A member gets
 * the domain, the chat channel (the first channel of kind "chat") and that channel's posts; a
 * non-member gets the gate and the pending flag. The territory alert shows to the owner of a full
 * domain.
 */
internal fun reloadDomainHome(
    scope: CoroutineScope,
    repo: AppRepository,
    did: String,
    ctx: Context,
    onBack: () -> Unit,
    me: String?,
    gateState: MutableState<Boolean>,
    pendingState: MutableState<Boolean>,
    domState: MutableState<DomainSummary?>,
    showTerritoryAlertState: MutableState<Boolean>,
    chatCidState: MutableState<String?>,
    chatPostsState: MutableState<List<DomainPost>>,
) {
    scope.launch {
        val r = repo.domainHomeOrGate(did)
        val home = r.getOrNull()
        if (home == null || home.domain == null) {
            Toast.makeText(ctx, failMsg(r), Toast.LENGTH_SHORT).show()
            onBack()
            return@launch
        }
        val d = home.domain
        gateState.value = home.gate == true
        pendingState.value = home.pending == true
        domState.value = d
        val cid = d.channels?.firstOrNull { it.kind == "chat" }?.id
        chatCidState.value = cid
        chatPostsState.value = if (cid == null) emptyList() else d.recent.orEmpty().filter { it.cid == cid }
        showTerritoryAlertState.value = d.myRole == "owner" && d.cap != null && (d.memberCount ?: 0) >= d.cap
    }
}

internal fun setMenu(menu: MutableState<Boolean>, v: Boolean) { menu.value = v }
internal fun setShowInvite(showInvite: MutableState<Boolean>, v: Boolean) { showInvite.value = v }
internal fun setShowNewChannel(showNewChannel: MutableState<Boolean>, v: Boolean) { showNewChannel.value = v }
internal fun setShowRename(showRename: MutableState<Boolean>, v: Boolean) { showRename.value = v }
internal fun setShowTransfer(showTransfer: MutableState<Boolean>, v: Boolean) { showTransfer.value = v }

// 顶栏下拉菜单各项的点击
internal fun inviteMenuClick(menu: MutableState<Boolean>, showInvite: MutableState<Boolean>) = DomainInviteOpen(menu, showInvite)()
internal fun newChannelMenuClick(menu: MutableState<Boolean>, showNewChannel: MutableState<Boolean>) = DomainNewChannelOpen(menu, showNewChannel)()
internal fun renameMenuClick(menu: MutableState<Boolean>, showRename: MutableState<Boolean>) = DomainRenameOpen(menu, showRename)()
internal fun transferMenuClick(menu: MutableState<Boolean>, showTransfer: MutableState<Boolean>) = DomainTransferOpen(menu, showTransfer)()
internal fun openMenuItemClick(onOpen: (String) -> Unit, did: String, menu: MutableState<Boolean>) = DomainConsoleItem(onOpen, did, menu)()
internal fun levelMenuClick(onOpen: (String) -> Unit, did: String, menu: MutableState<Boolean>) = DomainConsoleShortcut(onOpen, did, menu)()

@Composable
internal fun transferMenuText(d: DomainSummary) = DomainTransferLabel(d)()

internal const val GATE_DOMAIN_TOP_BAR_LABEL = "成员"
internal val DOMAIN_MENU_SHARE_TEXT: @Composable () -> Unit = { Text("邀请") }
internal val DOMAIN_MENU_NEW_CHANNEL_TEXT: @Composable () -> Unit = { Text("开新门") }
internal val DOMAIN_MENU_RENAME_TEXT: @Composable () -> Unit = { Text("改名") }
internal val DOMAIN_MENU_OPEN_PANEL_TEXT: @Composable () -> Unit = { Text("管理台") }
internal val DOMAIN_MENU_ELEVATE_IDENTITY_TEXT: @Composable () -> Unit = { Text("提升身份") }
internal val DOMAIN_MENU_LEAVE_TEXT: @Composable () -> Unit = { Text("离开领地") }
