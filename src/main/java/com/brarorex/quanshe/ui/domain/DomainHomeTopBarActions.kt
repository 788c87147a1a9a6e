/*
 * Renders the action buttons and dropdown menu in the top bar of a domain's home screen, driven by
 * caller-owned MutableState flags. The menu's visibility comes from the shared menu flag, and most
 * items hand the flag pair to a click helper that works on caller state rather than acting
 * directly. Which items appear depends on the DomainSummary's canManage, myRole and level. Leaving
 * is the only action run here: it calls the repository inside the caller's coroutine scope.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.brarorex.quanshe.ui.domain.MoreMenuIcon as TopBarMenuGlyph

// 域主页顶栏操作行（gate 入口 + 菜单按钮 + 下拉项）。

@Composable
internal fun RowScope.DomainHomeTopBarActions(
    d: DomainSummary?,
    onOpen: (String) -> Unit,
    did: String,
    gate: MutableState<Boolean>,
    menu: MutableState<Boolean>,
    showInvite: MutableState<Boolean>,
    showNewChannel: MutableState<Boolean>,
    showRename: MutableState<Boolean>,
    showTransfer: MutableState<Boolean>,
    scope: CoroutineScope,
    repo: AppRepository,
    ctx: Context,
    onBack: () -> Unit,
) {
    // While gate is true neither button is drawn, so this row offers no way to open the menu.
    if (!gate.value) {
        IconButton(onClick = DomainMembersOpen(onOpen, did)) { Text(GATE_DOMAIN_TOP_BAR_LABEL) }
        IconButton(onClick = { menu.value = true }) { TopBarMenuGlyph() }
    }
    // Expansion follows only the menu flag, not gate, so a menu already open stays visible when
    // gate turns true.
    DropdownMenu(expanded = menu.value, onDismissRequest = { menu.value = false }) {
        DropdownMenuItem(
            text = { DOMAIN_MENU_SHARE_TEXT() },
            onClick = { inviteMenuClick(menu, showInvite) },
        )
        // If the summary is null or canManage is false, only the share and leave items appear.
        if (d != null && d.canManage) {
            DropdownMenuItem(
                text = { DOMAIN_MENU_NEW_CHANNEL_TEXT() },
                onClick = { newChannelMenuClick(menu, showNewChannel) },
            )
            if (d.myRole == "owner") {
                DropdownMenuItem(
                    text = { DOMAIN_MENU_RENAME_TEXT() },
                    onClick = { renameMenuClick(menu, showRename) },
                )
            }
            if (d.myRole == "owner") {
                DropdownMenuItem(
                    text = { DOMAIN_MENU_OPEN_PANEL_TEXT() },
                    onClick = { openMenuItemClick(onOpen, did, menu) },
                )
            }
            // Every manager sees the transfer item, but only an owner can tap it.
            DropdownMenuItem(
                text = { transferMenuText(d) },
                onClick = { transferMenuClick(menu, showTransfer) },
                enabled = d.myRole == "owner",
            )
            // A manager with level 2 and a non-owner role gets this item; at level 1, or as owner,
            // it is hidden.
            if (d.level >= 2 && d.myRole != "owner") {
                DropdownMenuItem(
                    text = { DOMAIN_MENU_ELEVATE_IDENTITY_TEXT() },
                    onClick = { levelMenuClick(onOpen, did, menu) },
                )
            }
        }
        DropdownMenuItem(
            text = { DOMAIN_MENU_LEAVE_TEXT() },
            onClick = {
                menu.value = false
                scope.launch {
                    // The menu is closed before this runs, so it is already dismissed while the
                    // leave request is pending.
                    val result = repo.domainLeave(did)
                    if (result.isSuccess) {
                        Toast.makeText(ctx, "已离开", Toast.LENGTH_SHORT).show()
                        // Navigation back happens only on success; a failure shows failMsg's text
                        // and keeps the user on this screen.
                        onBack()
                    } else {
                        Toast.makeText(ctx, failMsg(result), Toast.LENGTH_SHORT).show()
                    }
                }
            },
        )
    }
}
