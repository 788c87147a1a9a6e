/*
 * Draws the main scaffold's bottom bar with one item per Tab entry, and hides it while a sub-route
 * is open. It shares subRoute, backStack and selected with the route helpers in
 * MainScaffoldRoutes. A tap on any item goes through mainScaffoldSetSelected, then sets subRoute
 * to null and empties backStack, so every tab tap lands on that tab's root page with no history.
 * Only the Messages item reads unread, and it shows a count badge only when unread is above zero.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * 底部导航栏：五个 Tab，消息 tab 带未读红点。子页面全屏显示，打开子页时不出底栏。
 * 点 tab 回到该 tab 的根页并清空返回栈。
 */
@Composable
internal fun MainScaffoldNav(
    subRoute: MutableState<String?>,
    backStack: MutableState<List<String>>,
    selected: MutableState<Tab>,
    unread: MutableIntState,
) {
    // Any non-null subRoute hides the bar, an empty string included. With this nullable state,
    // mainScaffoldGoBack writes null once it pops back to the tab root, so the bar comes back at
    // that point.
    if (subRoute.value != null) return
    // The container uses the darker surface colour. Selected items use ice blue, unselected ones
    // the secondary text colour, and the indicator is transparent, so only the colour shows which
    // tab is active.
    NavigationBar(containerColor = surfaceDarker) {
        // Items follow the declaration order of Tab.entries, so adding or reordering enum
        // constants changes the bar directly.
        Tab.entries.forEach { tab ->
            NavigationBarItem(
                selected = selected.value == tab,
                onClick = {
                    mainScaffoldSetSelected(selected, tab)
                    subRoute.value = null
                    backStack.value = emptyList()
                },
                icon = {
                    BadgedBox(badge = {
                        if (tab == Tab.Messages && unread.intValue > 0) Badge { Text("${unread.intValue}") }
                    }) {
                        // The tab label doubles as the icon's content description, so
                        // accessibility text follows any label change.
                        Icon(tab.icon, contentDescription = tab.label, modifier = Modifier.size(22.dp))
                    }
                },
                label = { Text(tab.label, fontSize = 11.sp) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = iceBlue,
                    selectedTextColor = iceBlue,
                    indicatorColor = Color.Transparent,
                    unselectedIconColor = textSecondary,
                    unselectedTextColor = textSecondary,
                ),
            )
        }
    }
}
