/*
 * Renders the gift store. The top bar shows the coin balance and opens recharge. A tab row
 * switches between a three-column grid of gifts and a feed of gifts users have sent each other.
 * GiftStoreScreen owns all the state: one launched load fills the gifts, feed, balance and coin
 * name from the repository, then clears loading, which keeps both tabs behind a spinner until
 * then. Tapping a gift card sets a preset that shows GiftSendSheet until it is dismissed. Each
 * FeedRow calls the repository itself to send that entry's gift again and reports the result in a
 * toast.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.CardGiftcard
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.GiftFeedItem
import com.brarorex.quanshe.data.model.GiftItem
import com.brarorex.quanshe.ui.common.EmptyState
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.util.fullUrl
import kotlinx.coroutines.launch

@Composable
fun GiftStoreScreen(
    onBack: () -> Unit,
    onOpenRecharge: () -> Unit
) {
    // The repository is looked up from the application context on every composition, not held in
    // state.
    val repo = appFrom(LocalContext.current).repository
    val scope = rememberCoroutineScope()

    // These values are kept with remember, so they survive recomposition but are rebuilt, and
    // reloaded, when the screen re-enters composition.
    var gifts by remember { mutableStateOf<List<GiftItem>>(emptyList()) }
    var feed by remember { mutableStateOf<List<GiftFeedItem>>(emptyList()) }
    // Starts at 0, so the top bar reads as a zero balance until member info arrives, or for good
    // if that call fails.
    var balance by remember { mutableStateOf(0) }
    var coinName by remember { mutableStateOf("星尘") }
    var loading by remember { mutableStateOf(true) }
    var tab by remember { mutableStateOf(0) }  // 0礼物 1礼物动态
    // Null means no sheet is shown; any non-null value shows GiftSendSheet and is passed to it as
    // the initial gift id.
    var sendPreset by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(Unit) {
        // The four calls run one after another, and each failure is dropped on its own. For
        // example, a failed feed call still leaves the gifts grid filled. Loading is cleared only
        // after all four have returned.
        suspend fun reload() {
            repo.gifts().onSuccess { gifts = it }
            repo.giftFeed(40).onSuccess { feed = it }
            // Takes systemBalance first, then balance, then 0. For example, systemBalance null and
            // balance 120 shows 120. runCatching also absorbs an exception thrown by the call, not
            // just a failed Result.
            runCatching { repo.memberInfo().getOrNull()?.let { balance = it.systemBalance ?: it.balance ?: 0 } }
            // A missing coinName keeps the default name set above.
            runCatching { repo.rechargeInfo().getOrNull()?.let { coinName = it.coinName ?: "星尘" } }
            loading = false
        }
        // Keyed on Unit, the effect runs once each time the screen enters composition. The load
        // runs in the remembered scope, which is cancelled when the screen leaves composition.
        scope.launch { reload() }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("礼物商店", color = textPrimary, fontWeight = FontWeight.SemiBold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    Surface(shape = RoundedCornerShape(14.dp), color = iceBlue.copy(alpha = 0.16f)) {
                        // The whole balance pill is the tap target for opening recharge, not only
                        // the recharge label.
                        Row(
                            modifier = Modifier
                                .padding(horizontal = 10.dp, vertical = 5.dp)
                                .clickable { onOpenRecharge() },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text("$coinName $balance", color = iceBlue, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.width(4.dp))
                            Text("充值", color = iceBlue, fontSize = 11.sp)
                        }
                    }
                    Spacer(Modifier.width(8.dp))
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceDarker)
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The chips set tab directly, and the content below switches on it during the same
            // recomposition.
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp, 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                GiftTabChip(tab == 0, "礼物") { tab = 0 }
                GiftTabChip(tab == 1, "礼物动态") { tab = 1 }
            }

            // Loading is checked before tab, so neither tab shows content until the whole reload
            // has finished.
            if (loading) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = iceBlue)
                }
            } else if (tab == 0) {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                    contentPadding = PaddingValues(bottom = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Every card sets the same fixed preset value rather than the tapped gift's
                    // id, so the sheet opens the same way whichever card is tapped.
                    items(gifts) { g ->
                        GiftCard(g, coinName) {
                            sendPreset = "__picker__"
                        }
                    }
                }
            } else {
                // An empty feed, including one whose load failed, shows the placeholder instead of
                // a blank list.
                if (feed.isEmpty()) {
                    EmptyState(Icons.Outlined.CardGiftcard, "还没有人送礼", "期待第一份心意～")
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                        contentPadding = PaddingValues(bottom = 20.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        items(feed) { f -> FeedRow(f) }
                    }
                }
            }
        }
    }

    // The sheet is composed after the Scaffold, so it sits above the screen. Dismissing it sets
    // the preset back to null, which removes it.
    sendPreset?.let { preset ->
        GiftSendSheet(
            presetGiftId = preset,
            onDismiss = { sendPreset = null }
        )
    }
}

/**
 * The selected chip gets the accent background, primary text colour and bold weight; unselected
 * chips get the darker surface and secondary text colour.
 */
@Composable
private fun GiftTabChip(selected: Boolean, label: String, onClick: () -> Unit) {
    val bg = if (selected) iceBlue else surfaceDark
    val fg = if (selected) textPrimary else textSecondary
    Surface(
        modifier = Modifier.clickable { onClick() },
        shape = RoundedCornerShape(16.dp),
        color = bg
    ) {
        Text(
            label,
            color = fg,
            fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            modifier = Modifier.padding(horizontal = 18.dp, vertical = 7.dp)
        )
    }
}

@Composable
fun GiftCard(g: GiftItem, coinName: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(surfaceDark)
            .clickable { onClick() }
            .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A non-blank img is expanded with fullUrl and loaded as an image. Otherwise the card
        // shows the icon text, and "🎁" when the icon is null or blank.
        val url = if (!g.img.isNullOrBlank()) g.img.fullUrl() else null
        if (url != null) {
            AsyncImage(model = url, contentDescription = null, modifier = Modifier.size(44.dp))
        } else {
            Text(g.icon?.ifBlank { "🎁" } ?: "🎁", fontSize = 32.sp)
        }
        Spacer(Modifier.height(8.dp))
        Text(g.name ?: "", color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Medium,
            maxLines = 1, overflow = TextOverflow.Ellipsis)
        Spacer(Modifier.height(4.dp))
        Surface(shape = RoundedCornerShape(10.dp), color = iceBlue.copy(alpha = 0.14f)) {
            // A missing price is shown as 0, not hidden.
            Text("${g.price ?: 0}", color = iceBlue, fontSize = 11.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp))
        }
        // The description row, and its spacer, are added only when desc is non-blank, so cards
        // without one are shorter.
        if (!g.desc.isNullOrBlank()) {
            Spacer(Modifier.height(4.dp))
            Text(g.desc, color = mist, fontSize = 10.sp, textAlign = TextAlign.Center,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/**
 * Each row gets its own coroutine scope tied to its place in the lazy list. A send still running
 * when the row scrolls out of composition is cancelled along with its toast.
 */
@Composable
fun FeedRow(it: GiftFeedItem) {
    val item = it
    val ctx = LocalContext.current
    val repo = appFrom(ctx).repository
    val scope = rememberCoroutineScope()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(surfaceDark)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val url = if (!item.img.isNullOrBlank()) item.img.fullUrl() else null
        if (url != null) {
            AsyncImage(model = url, contentDescription = null, modifier = Modifier.size(34.dp))
        } else {
            Text(item.icon?.ifBlank { "🎁" } ?: "🎁", fontSize = 24.sp)
        }
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            // The anonymous names are preferred over the plain ones, and "?" is shown when both
            // are missing.
            Text(
                "${item.fromAnon ?: item.from ?: "?"} 送给了 ${item.toAnon ?: item.to ?: "?"}",
                color = textPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(2.dp))
            // Only pinned == true adds the pinned marker; null counts as not pinned.
            Text(
                (item.name ?: "礼物") + (if (item.pinned == true) " · 置顶" else ""),
                color = textSecondary, fontSize = 11.sp
            )
        }
        // Sends the entry's sender name (anonymous first, then plain, else empty) together with
        // its gift id, or an empty id when that is null. When res.ok is true the toast names the
        // gift. Otherwise it shows the server message or a default text. A failed call toasts
        // readableError.
        TextButton(onClick = {
            val fromAnon = item.fromAnon ?: item.from ?: ""
            val gid = item.giftId ?: ""
            scope.launch {
                repo.sendGift(fromAnon, gid).onSuccess { res ->
                    if (res.ok == true) ctx.shortToast("送出 ${res.giftName ?: ""}")
                    else ctx.shortToast(res.msg ?: "赠送失败")
                }.onFailure { ctx.shortToast(it.readableError()) }
            }
        }) { Text("我也送", color = iceBlue, fontSize = 12.sp) }
        // The price is read from the feed entry itself, and a missing price is shown as 0.
        Text("${item.price ?: 0}", color = iceBlue, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
