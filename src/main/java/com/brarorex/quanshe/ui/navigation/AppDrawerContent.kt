/*
 * Builds the left navigation drawer as one lazy list with a fixed header, the visible tabs, each
 * catalog group, a second header and the visible extras. Entries from DrawerCatalog are filtered
 * against the hidden keys in DrawerPrefs, and the item-content objects draw each row through
 * DrawerRow or DrawerSectionTitle. A click closes the drawer first and then hands the entry's key
 * to onNavigate. The composer-taking overloads let callers that hold their own Composer draw the
 * same row or title.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/** 打开左侧抽屉；MainScaffold 之外没有抽屉时为 null。 */
val LocalOpenDrawer = staticCompositionLocalOf<(() -> Unit)?>(LocalOpenDrawerDefault)

/**
 * 左侧抽屉：「快捷」tab 入口、各业务分组、「个性」入口。在功能管理里隐藏的 key 不显示。
 * onNavigate 收到 DrawerCatalog 的 key（路由名或 tab:Xxx）。
 */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun AppDrawerContent(
    currentSub: String?,
    currentTab: Tab,
    unread: Int,
    onNavigate: (String) -> Unit,
    onClose: () -> Unit,
) {
    // The context is needed only to read the stored hidden-key set.
    val ctx = LocalContext.current
    // Read on every composition, so a change made in FeatureManageScreen shows on the next open.
    val hidden = DrawerPrefs.hiddenSet(ctx)
    // Filtering by key means a hidden tab disappears entirely; with five tabs and one of their
    // keys hidden, the list below emits four tab rows.
    val visTabs = DrawerCatalog.tabs.filter { it.key !in hidden }
    val visExtras = DrawerCatalog.extras.filter { it.key !in hidden }
    ModalDrawerSheet(drawerContainerColor = surfaceDarker) {
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 24.dp)) {
            // This header item always comes before the tab rows, even when every tab is hidden.
            item(content = `ComposableSingletons$AppDrawerKt`.lambda_1)
            // The count, the key function and the item content all take the same visTabs list, so
            // index i names the same entry in each. Only this section receives the unread count.
            items(
                visTabs.size,
                key = AppDrawerTabKeyFunction(visTabs),
                itemContent = AppDrawerTabItemContent(visTabs, currentSub, currentTab, unread, onNavigate, onClose)
                    as @Composable LazyItemScope.(Int) -> Unit,
            )
            // Each group is copied with its hidden items removed, but its title item is still
            // emitted, so a group whose items are all hidden shows only its heading.
            DrawerCatalog.mine.forEach { g ->
                val group = g.copy(items = g.items.filter { it.key !in hidden })
                item(content = GroupTitleItemContent(group) as @Composable LazyItemScope.() -> Unit)
                items(
                    group.items.size,
                    key = GroupItemKeyFunction(group),
                    itemContent = GroupItemContent(group, currentSub, onNavigate, onClose)
                        as @Composable LazyItemScope.(Int) -> Unit,
                )
            }
            // This second header separates the groups from the extras and is emitted even when
            // visExtras is empty.
            item(content = `ComposableSingletons$AppDrawerKt`.lambda_2)
            items(
                visExtras.size,
                key = ExtraKeyFunction(visExtras),
                itemContent = ExtraItemContent(visExtras, currentSub, onNavigate, onClose)
                    as @Composable LazyItemScope.(Int) -> Unit,
            )
        }
    }
}

/** 点击抽屉入口：关抽屉，再按 key 跳转。 */
internal fun AppDrawerContentGo(onNavigate: (String) -> Unit, onClose: () -> Unit, key: String) {
    // The drawer close is requested before onNavigate runs, so navigation starts only after the
    // close call.
    onClose()
    onNavigate(key)
}

// 行：图标 + 标题/副标题，未读数（仅消息）靠右；选中行带浅色底
@Composable
internal fun DrawerRow(
    item: DrawerCatalog.Item,
    selected: Boolean,
    badge: Int,
    onClick: () -> Unit,
) {
    // Because the outer padding comes before background and clickable, the 8 dp by 2 dp margin is
    // neither highlighted nor clickable. The inner 8 dp padding lies inside both.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 2.dp)
            .background(if (selected) iceBlue.copy(alpha = 0.12f) else Color.Transparent, MaterialTheme.shapes.small)
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description, so the title text is the only label for this row.
        Icon(item.icon, null, Modifier.size(20.dp), tint = if (selected) iceBlue else textSecondary)
        Column(Modifier.weight(1f)) {
            Text(item.title, color = if (selected) iceBlue else textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            // The subtitle is limited to one line, so a long subtitle does not make one row taller
            // than the others.
            Text(item.sub, color = textSecondary, fontSize = 10.sp, maxLines = 1)
        }
        // A zero or negative badge count draws no pill at all.
        if (badge > 0) {
            Box(
                Modifier.background(Color(0xFFE5484D), CircleShape).padding(horizontal = 6.dp, vertical = 1.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The count is shown as given with no cap, so 150 unread shows as "150".
                Text("$badge", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/** Call form used by the drawer's item classes, which hand in their own composer. */
@JvmName("DrawerRowIn")
internal fun DrawerRow(
    item: DrawerCatalog.Item,
    selected: Boolean,
    badge: Int,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
    changed1: Int,
) {
    // Wrapping the call in a composable lambda lets it run under the caller's composer instead of
    // a new composition.
    val row: @Composable () -> Unit = { DrawerRow(item, selected, badge, onClick) }
    @Suppress("UNCHECKED_CAST")
    (row as Function2<Composer, Int, Unit>).invoke(composer, changed)
}

/**
 * Drawer headings reuse ManageSectionTitle, so both share one look.
 */
@Composable
internal fun DrawerSectionTitle(text: String) = ManageSectionTitle(text)

/** Call form used by GroupTitleItemContent, which hands in its own composer. */
@JvmName("DrawerSectionTitleIn")
internal fun DrawerSectionTitle(text: String, composer: Composer, changed: Int) {
    // This uses the same wrapping as DrawerRowIn and passes the caller's composer and change flags
    // through unchanged.
    val title: @Composable () -> Unit = { DrawerSectionTitle(text) }
    @Suppress("UNCHECKED_CAST")
    (title as Function2<Composer, Int, Unit>).invoke(composer, changed)
}
