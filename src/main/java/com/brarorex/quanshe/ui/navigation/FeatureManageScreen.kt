/*
 * Builds a settings screen where each entry listed in DrawerCatalog gets a switch that hides or
 * shows it, and the choice is saved through DrawerPrefs. FeatureManageScreen reads the hidden key
 * set once per value of a version counter. It lays out the tab, per-group and extra entries
 * through items2 and ManageRow, and sends every switch change through onToggle. onToggle refuses
 * locked keys and refuses to hide the last visible entry of a group before writing, then bumps the
 * counter so the hidden set is read again. A reset row at the end clears all hiding the same way.
 */
package com.brarorex.quanshe.ui.navigation

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.RestoreFromTrash
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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

// 功能管理页：用开关控制侧边抽屉 + 「我的」页入口的显示/隐藏。
// 每个分组至少保留 1 个可见入口。「设置」是管理入口，强制可见。
@Composable
fun FeatureManageScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    var ver by remember { mutableIntStateOf(0) } // 变更后递增以重读隐藏集合
    // Keyed on ver, so the set is read again from DrawerPrefs only after a change bumps the
    // counter; without the bump the rows would keep showing the old state.
    val hidden = remember(ver) { DrawerPrefs.hiddenSet(ctx) }

    // 把 key 按所属分组聚合；锁定项归最后一组以便判断
    fun findGroup(key: String): List<DrawerCatalog.Item> {
        if (key in DrawerPrefs.LOCKED_KEYS) {
            return DrawerCatalog.mine.last().items.filter { it.key == key }
        }
        // Fallback pool for the last line; the checks below return the first group whose items
        // contain the key, in the order tabs, each mine group, then extras, so a key listed twice
        // counts toward the earlier group.
        val flat = DrawerCatalog.tabs + DrawerCatalog.mine.flatMap { it.items } + DrawerCatalog.extras
        // 先尝试按所属组找
        DrawerCatalog.tabs.let { if (key in it.map { i -> i.key }) return it }
        DrawerCatalog.mine.forEach { g -> if (key in g.items.map { i -> i.key }) return g.items }
        DrawerCatalog.extras.let { if (key in it.map { i -> i.key }) return it }
        return flat.filter { it.key == key }
    }

    // Receives the desired hidden state from a row. Locked keys are rejected here even though
    // their switch is disabled, and only hiding is checked against the per-group minimum; showing
    // an entry always goes through.
    fun onToggle(item: DrawerCatalog.Item, hide: Boolean) {
        if (item.key in DrawerPrefs.LOCKED_KEYS) {
            Toast.makeText(ctx, "「设置」是管理入口，不能关闭", Toast.LENGTH_SHORT).show(); return
        }
        if (hide) {
            // 关闭前确认该组至少还剩一个可见入口
            val group = findGroup(item.key)
            // The count is taken before the change, so in a group of three with two already hidden
            // it is 1 and the third cannot be turned off.
            if (DrawerPrefs.visibleCountIn(ctx, group) <= 1) {
                Toast.makeText(ctx, "每组至少保留一个入口", Toast.LENGTH_SHORT).show(); return
            }
        }
        // Write first, then bump ver, so the re-read at the top of the screen sees the new value.
        DrawerPrefs.setHidden(ctx, item.key, hide)
        ver++
    }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface)) {
        TopAppBar(
            title = `ComposableSingletons$FeatureManageScreenKt`.lambda_1,
            navigationIcon = {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回",
                    Modifier.padding(12.dp).size(22.dp).clickable(onClick = onBack),
                    tint = textPrimary)
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceDarker)
        )
        Text(
            "关闭后，该功能的入口会在侧边抽屉和「我的」页隐藏；在这里可以随时打开。",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            color = textSecondary, fontSize = 12.sp
        )
        // The weight lets the list fill the height left under the app bar and the hint text and
        // scroll inside it.
        LazyColumn(modifier = Modifier.weight(1f)) {
            item(content = `ComposableSingletons$FeatureManageScreenKt`.lambda_2)
            items2(DrawerCatalog.tabs) { item ->
                ManageRow(item, item.key in hidden) { hide -> onToggle(item, hide) }
            }
            // Each mine group gets its own section title followed by its rows, in catalog order.
            DrawerCatalog.mine.forEach { g ->
                item { ManageSectionTitle(g.title) }
                items2(g.items) { item -> ManageRow(item, item.key in hidden) { hide -> onToggle(item, hide) } }
            }
            item(content = `ComposableSingletons$FeatureManageScreenKt`.lambda_3)
            items2(DrawerCatalog.extras) { item -> ManageRow(item, item.key in hidden) { hide -> onToggle(item, hide) } }

            item {
                Row(
                    Modifier.fillMaxWidth().clickable {
                        // Clears every hidden key, then bumps ver so all switches redraw as on.
                        DrawerPrefs.reset(ctx); ver++; Toast.makeText(ctx, "已恢复全部显示", Toast.LENGTH_SHORT).show()
                    }.padding(horizontal = 16.dp, vertical = 16.dp),
                    horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Filled.RestoreFromTrash, null, Modifier.size(18.dp), tint = iceBlue)
                    Spacer(Modifier.width(8.dp))
                    Text("恢复全部显示", color = iceBlue, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                }
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

@Composable
internal fun ManageSectionTitle(title: String) {
    Text(title, modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp), color = textSecondary, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
}

// 行：图标 + 标题/副标题 + 开关（开=显示，关=隐藏）；onToggle 收到的是「是否隐藏」
@Composable
private fun ManageRow(
    item: DrawerCatalog.Item,
    hidden: Boolean,
    onToggle: (Boolean) -> Unit,
) {
    val locked = item.key in DrawerPrefs.LOCKED_KEYS
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon tile drops its tinted background and greys its icon when the entry is hidden,
        // matching the switch state.
        Box(Modifier.size(36.dp).background(
            if (hidden) Color.Transparent else iceBlue.copy(alpha = 0.12f), MaterialTheme.shapes.small),
            contentAlignment = Alignment.Center) {
            Icon(item.icon, null, Modifier.size(18.dp), tint = if (hidden) textSecondary else iceBlue)
        }
        Column(Modifier.weight(1f)) {
            // Locked entries get a suffix on their title so the disabled switch has a visible
            // reason.
            Text(item.title + if (locked) "（锁定）" else "", color = if (hidden) textSecondary else textPrimary,
                fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Text(item.sub, color = textSecondary, fontSize = 10.sp, maxLines = 1)
        }
        // The switch shows visibility, so checked is the inverse of hidden and the callback
        // inverts it back into a hide flag; locked rows get a disabled switch.
        Switch(
            checked = !hidden,
            onCheckedChange = { onToggle(!it) },
            enabled = !locked,
            colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = iceBlue)
        )
    }
}

// 按 key 逐项生成列表行
private inline fun LazyListScope.items2(
    list: List<DrawerCatalog.Item>,
    crossinline row: @Composable (DrawerCatalog.Item) -> Unit,
) {
    // Row keys come from item.key, so every key must be unique across all sections of the
    // LazyColumn, which rejects duplicate keys.
    items(list.size, key = { i -> list[i].key }) { i -> row(list[i]) }
}
