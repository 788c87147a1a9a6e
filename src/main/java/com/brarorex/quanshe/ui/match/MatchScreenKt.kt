/*
 * Builds the dating screen: a top bar with a presence switch, a like-quota bar, five tabs and the
 * content of the selected tab. MatchScreen owns all state, and loadAll fills it from the
 * repository in one coroutine: the daily deck, incoming likes, the user's own likes, mutual
 * matches and the quota. Tab composables receive only lists and callbacks. The like, pass and undo
 * callbacks that MatchScreen hands out call the repository and then reload through loadAll. The
 * deck tab keeps its own card index and hands each card to SwipeCard, which flips between
 * CardFront and CardBack and turns horizontal drags into likes or passes.
 */
package com.brarorex.quanshe.ui.match

import android.content.Context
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.data.model.MatchQuota
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Gold
import com.brarorex.quanshe.ui.theme.IceBlue
import com.brarorex.quanshe.ui.theme.Ink
import com.brarorex.quanshe.ui.theme.TextPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary
import com.brarorex.quanshe.ui.theme.ThemeState
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import com.brarorex.quanshe.ui.theme.Mist
import com.brarorex.quanshe.ui.theme.SurfaceDark
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import com.brarorex.quanshe.ui.theme.Divider as divider
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import com.brarorex.quanshe.ui.theme.Divider
import kotlin.math.roundToInt
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.brarorex.quanshe.ui.home.ImageViewer
import com.brarorex.quanshe.ui.theme.DomSub as domSub
import com.brarorex.quanshe.ui.util.fullUrl
import com.brarorex.quanshe.ui.theme.DomGold as domGold
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import com.brarorex.quanshe.ui.common.LevelBadgeChip
import com.brarorex.quanshe.ui.theme.Danger
import com.brarorex.quanshe.ui.theme.SurfaceDarker
import com.brarorex.quanshe.ui.theme.Danger as danger
import com.brarorex.quanshe.ui.theme.Ok as ok
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.ui.res.colorResource
import com.brarorex.quanshe.R
import com.brarorex.quanshe.ui.common.EmptyState

/**
 * Owns every piece of state on the screen and is the only place that talks to the repository. Tabs
 * 0 to 4 are encounters, the daily deck, people who liked the user, the user's own likes and
 * mutual matches. The selected index is kept with remember, so it survives recomposition but not
 * leaving the screen. The repository comes from the application object reached through the
 * context.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MatchScreen(
    onBack: () -> Unit,
    onOpen: (String) -> Unit,
    onOpenRank: () -> Unit = {},
    onOpenMsgCenter: () -> Unit = {},
) {
    // The same context serves for the repository lookup, the preference file and the toasts.
    val context = LocalContext.current
    val repo = context.appFrom().repository
    // Coroutines launched in this scope are cancelled when MatchScreen leaves the composition.
    val scope = rememberCoroutineScope()

    // Index of the selected tab, shared by both tab bar styles and by the content switch below;
    // the deck tab can also set it to 2 to jump to the people who liked the user.
    var tab by remember { mutableIntStateOf(0) }

    // Cards of today's deck; the same list feeds both the encounter tab and the deck tab.
    var cards by remember { mutableStateOf<List<MatchCard>>(emptyList()) }
    var likedMe by remember { mutableStateOf<List<MatchCard>>(emptyList()) }
    var mine by remember { mutableStateOf<List<MatchCard>>(emptyList()) }
    var mutual by remember { mutableStateOf<List<MatchCard>>(emptyList()) }
    // Null until the first quota fetch succeeds; QuotaBar and DeckTab both read null as limit 0,
    // which they treat as not yet loaded.
    var quota by remember { mutableStateOf<MatchQuota?>(null) }
    // Starts true so the first frame shows the spinner instead of an empty deck before loadAll has
    // run.
    var loading by remember { mutableStateOf(true) }
    // Holds the message of the last failed deck fetch; only the deck fetch sets it, and each
    // reload clears it first.
    var error by remember { mutableStateOf<String?>(null) }
    // A one-shot message: the toast effect shows it and resets it to null.
    var toast by remember { mutableStateOf<String?>(null) }
    // Set while a like is in flight so further taps on like buttons are ignored until it finishes.
    var busy by remember { mutableStateOf(false) }

    // 遇见模式开关，SharedPreferences 持久化，默认开启。
    var radarOn by remember {
        // The preference is read once, when this state is first created. After that the state
        // changes only through the two toggle handlers, and each of them writes the same file and
        // key back, so the key names must stay identical in all three places.
        mutableStateOf(
            context.getSharedPreferences("match_prefs", Context.MODE_PRIVATE)
                .getBoolean("radar_on", true),
        )
    }
    // 当前用户城市
    var myCity by remember { mutableStateOf("") }

    // Refreshes all five data sources one after another in a single coroutine. A failed deck fetch
    // is kept in error, while a failure in any of the other four fetches is dropped and leaves
    // that list or the quota as it was. The function returns right after launching, so callers
    // that run it inside their own coroutine do not wait for the refresh to finish.
    fun loadAll() {
        scope.launch {
            // loading goes back to true on every reload. The spinner branch below shows only while
            // both cards and likedMe are empty, so a reload over existing data keeps the current
            // content on screen.
            loading = true
            error = null
            runCatching {
                // Only the card list is taken from the daily deck result.
                val ds = repo.dailyDeck()
                cards = ds.cards
            }.onFailure {
                error = it.message
            }
            // Each of these fetches has its own runCatching, so a failure in one does not stop the
            // later ones.
            runCatching { repo.fetchLikedMe().let { likedMe = it } }
            runCatching { repo.fetchMyLikes().let { mine = it } }
            runCatching { repo.fetchMutual().let { mutual = it } }
            runCatching { quota = repo.quota() }
            // Reached even when some fetch failed, because every fetch is wrapped, so the spinner
            // does not stay up after an error.
            loading = false
        }
    }

    // Keyed on Unit, so the first load runs once when the screen enters composition and is not
    // repeated on recomposition.
    LaunchedEffect(Unit) { loadAll() }
    // Runs whenever toast changes. Resetting it to null after showing lets the same text be shown
    // again later: assigning an equal non-null value would not change the state and would not
    // restart this effect.
    LaunchedEffect(toast) {
        val msg = toast ?: return@LaunchedEffect
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        toast = null
    }

    // The top bar holds the back action, the message center, the presence label, an optional city
    // tag and the presence switch; the body holds the quota bar, the tab bar and the tab content.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("约会", color = TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    TextButton(onClick = onBack) { Text("返回", color = TextSecondary) }
                },
                actions = {
                    IconButton(onClick = onOpenMsgCenter) { Icon(Icons.Outlined.Notifications, contentDescription = "消息中心", tint = TextSecondary) }
                    Text(
                        text = if (radarOn) "遇见模式 本机在网 点出来撞号" else "遇见模式 已隐身 对方看不到你",
                        color = if (radarOn) IceBlue else TextSecondary,
                        fontSize = 10.sp,
                    )
                    Spacer(Modifier.width(8.dp))
                    // 城市标签
                    if (myCity.isNotBlank()) {
                        // The tag is drawn only while myCity holds a non-blank value.
                        Text(
                            text = myCity,
                            color = IceBlue,
                            fontSize = 10.sp,
                            modifier = Modifier
                                .padding(horizontal = 4.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(IceBlue.copy(alpha = 0.08f))
                                .padding(horizontal = 8.dp, vertical = 3.dp),
                        )
                    }
                    Switch(
                        checked = radarOn,
                        onCheckedChange = { v ->
                            radarOn = v
                            context.getSharedPreferences("match_prefs", Context.MODE_PRIVATE)
                                .edit().putBoolean("radar_on", v).apply()
                            loadAll()
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = Color.White,
                            checkedTrackColor = Gold,
                        ),
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Ink, titleContentColor = TextPrimary),
            )
        },
        containerColor = Ink,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // Shown above both tab bar styles and every tab, including the spinner and error
            // states.
            QuotaBar(quota = quota, onOpenRank = onOpenRank)

            // Segmented tab 切换：浅色模式下 iOS 风分段控件，深色用 ScrollableTabRow
            if (ThemeState.isLight()) {
                // Labels for the light segmented control. A counter is added only for a non-zero
                // size: three incoming likes give "喜欢我的 (3)", and none gives the bare label.
                val tabs = listOf(
                    "邂逅",
                    "推荐",
                    "喜欢我的" + likedMe.size.takeIf { it > 0 }?.let { " ($it)" }.orEmpty(),
                    "我喜欢的",
                    "匹配" + mutual.size.takeIf { it > 0 }?.let { " ($it)" }.orEmpty(),
                )
                // A pill-shaped row in which each segment takes an equal share of the width
                // through weight(1f), so long labels are ellipsized instead of scrolled.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 18.dp, vertical = 8.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(999.dp))
                        .shadow(
                            8.dp,
                            RoundedCornerShape(999.dp),
                            clip = false,
                            ambientColor = Color(0x0A000000),
                            spotColor = Color(0x12000000),
                        )
                        .background(Color.White)
                        .padding(3.dp),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    // The list position is the tab index, so the order of labels must match the
                    // when branches below.
                    tabs.forEachIndexed { i, label ->
                        val selected = tab == i
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(999.dp))
                                .background(
                                    if (selected) Gold.copy(alpha = 0.05f) else Color.Transparent,
                                )
                                .clickable { tab = i }
                                .padding(vertical = 9.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = label,
                                color = if (selected) Gold else TextSecondary,
                                fontSize = 12.sp,
                                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                }
            } else {
                // The dark style builds its tabs one by one; their indexes and labels must match
                // the light list above and the content switch below.
                ScrollableTabRow(
                    selectedTabIndex = tab,
                    containerColor = Ink,
                    contentColor = IceBlue,
                    edgePadding = 0.dp,
                    divider = {},
                ) {
                    Tab(tab == 0, { tab = 0 }) { Text("邂逅", color = if (tab == 0) IceBlue else TextSecondary, fontSize = 12.sp) }
                    Tab(tab == 1, { tab = 1 }) { Text("推荐", color = if (tab == 1) IceBlue else TextSecondary, fontSize = 12.sp) }
                    Tab(tab == 2, { tab = 2 }) {
                        // Same rule as the light labels: a count is appended only when it is above
                        // zero.
                        val pending = likedMe.size
                        Text(
                            if (pending > 0) "喜欢我的 ($pending)" else "喜欢我的",
                            color = if (tab == 2) IceBlue else TextSecondary,
                            fontSize = 12.sp,
                        )
                    }
                    Tab(tab == 3, { tab = 3 }) { Text("我喜欢的", color = if (tab == 3) IceBlue else TextSecondary, fontSize = 12.sp) }
                    Tab(tab == 4, { tab = 4 }) {
                        val m = mutual.size
                        Text(
                            if (m > 0) "匹配 ($m)" else "匹配",
                            color = if (tab == 4) IceBlue else TextSecondary,
                            fontSize = 12.sp,
                        )
                    }
                }
            }

            when {
                // Branch order matters. The spinner and error states take precedence over every
                // tab, but only while there is nothing to show, so a failed reload after a
                // successful one keeps the old cards visible.
                loading && cards.isEmpty() && likedMe.isEmpty() -> Box(
                    Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) { CircularProgressIndicator(color = IceBlue) }
                // Shown only when the deck fetch failed and no cards are held. error can still be
                // set while cards from an earlier load are on screen, and then the tab content is
                // shown instead.
                error != null && cards.isEmpty() -> Box(
                    Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(error ?: "", color = TextSecondary, fontSize = 13.sp)
                        Spacer(Modifier.height(12.dp))
                        // Retries the whole reload, not only the deck fetch.
                        Button(onClick = { loadAll() }) { Text("重试") }
                    }
                }
                tab == 0 -> {
                    // Both values come from the first entry of mine, the user's own likes list.
                    // With an empty list, radar is null and hasPhoto is false.
                    val radar = mine.firstOrNull()?.radar
                    val hasPhoto = mine.firstOrNull()?.let {
                        // A card counts as having a photo when it has a non-blank avatar or at
                        // least one entry in photos.
                        !it.avatar.isNullOrBlank() || !it.photos.isNullOrEmpty()
                    } ?: false
                    // Arguments are passed by position, so their order must follow EncounterHome's
                    // parameter list.
                    EncounterHome(
                        cards,
                        repo,
                        myCity,
                        radarOn,
                        { v: Boolean ->
                            radarOn = v
                            // Stores the preference under the same file and key as the top-bar
                            // switch but, unlike that switch, does not start a reload.
                            context.getSharedPreferences("match_prefs", Context.MODE_PRIVATE)
                                .edit().putBoolean("radar_on", v).apply()
                        },
                        OpenProfileLink(onOpen),
                        onOpen,
                        { userId: String ->
                            if (!busy) {
                                // busy is set before launching, so a second tap in the same frame
                                // already sees it.
                                busy = true
                                scope.launch {
                                    runCatching {
                                        // loadAll runs only if the swipe call returns without
                                        // throwing; a failure skips the reload and shows its
                                        // message as a toast.
                                        repo.swipe(userId, "like")
                                        loadAll()
                                    }.onFailure { toast = it.message }
                                    // Cleared after both success and failure. Because loadAll only
                                    // launches the refresh, busy clears before the new lists
                                    // arrive.
                                    busy = false
                                }
                            }
                        },
                        { userId: String ->
                            scope.launch {
                                // matchPass reports failure through its returned Result, and
                                // getOrThrow turns that into an exception, so the shared onFailure
                                // below shows it as a toast and the reload is skipped.
                                runCatching {
                                    // A pass is recorded, then the lists are reloaded to reflect
                                    // the new state.
                                    repo.matchPass(userId).getOrThrow()
                                    loadAll()
                                }.onFailure { toast = it.message }
                            }
                        },
                        radar,
                        hasPhoto,
                    )
                }
                // The deck tab gets the same like and pass handling as the encounter tab, plus a
                // plain reload and a switch to tab 2.
                tab == 1 -> DeckTab(
                    cards,
                    quota,
                    { userId: String ->
                        if (!busy) {
                            // As in the encounter tab, a like tapped while another is in flight is
                            // ignored.
                            busy = true
                            scope.launch {
                                runCatching {
                                    repo.swipe(userId, "like")
                                    loadAll()
                                }.onFailure { toast = it.message }
                                busy = false
                            }
                        }
                    },
                    { userId: String ->
                        scope.launch {
                            runCatching {
                                // getOrThrow makes a failed pass reach onFailure, so the toast
                                // shows and no reload happens.
                                repo.matchPass(userId).getOrThrow()
                                loadAll()
                            }.onFailure { toast = it.message }
                        }
                    },
                    { loadAll() },
                    { tab = 2 },
                )
                // Incoming likes are answered with the same swipe call as the deck, so a like here
                // goes through the busy guard too.
                tab == 2 -> LikedMeTab(
                    likedMe,
                    { userId: String ->
                        if (!busy) {
                            busy = true
                            scope.launch {
                                runCatching {
                                    repo.swipe(userId, "like")
                                    loadAll()
                                }.onFailure { toast = it.message }
                                busy = false
                            }
                        }
                    },
                    { userId: String ->
                        scope.launch {
                            runCatching {
                                repo.matchPass(userId).getOrThrow()
                                loadAll()
                            }.onFailure { toast = it.message }
                        }
                    },
                    OpenProfileFromTitleLink(onOpen),
                )
                // MineTab's callback withdraws the like for the id it passes, then reloads everything.
                tab == 3 -> MineTab(mine, { id: String -> scope.launch { repo.matchUndo(id).onFailure { toast = it.message }; loadAll() } })
                else -> MutualTab(
                    mutual,
                    OpenDmLink(onOpen),
                    OpenProfileLink(onOpen),
                )
            }
        }
    }
}

// Draws the quota bar that shows how many likes remain today and offers a link to the rank screen.
@Composable
private fun QuotaBar(quota: MatchQuota?, onOpenRank: () -> Unit) {
    // A null quota reads as not a member, with left 0 and limit 0.
    val member = quota?.member == true
    val left = quota?.left ?: 0
    val limit = quota?.limit ?: 0
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(10.dp)).background(SurfaceDark)
            .padding(horizontal = 12.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Favorite, null, Modifier.size(16.dp), tint = IceBlue)
        Spacer(Modifier.width(8.dp))
        // 后端未返回(limit=0)显示「加载中」勿误判已用完
        val label = when {
            // Checked in order, so member true wins over any counts. For example, left 3 with
            // limit 10 shows three remaining, and left 0 with limit 10 falls through to the
            // used-up text naming 10.
            member -> "今日喜欢不限次"
            limit <= 0 -> "今日喜欢额度加载中"
            left > 0 -> "今天还能喜欢 $left 次"
            else -> "今天的 $limit 次喜欢用完了"
        }
        // The label is dimmed whenever a non-member has no likes left, including while the limit
        // is still 0.
        Text(label, Modifier.weight(1f),
            color = if (left > 0 || member) TextPrimary else TextSecondary, fontSize = 12.sp)
        // The rank link appears only in the used-up case, which is the same condition DeckTab uses
        // for quotaExhausted. Every other non-member case, including the still-loading one, shows
        // the midnight refresh note instead.
        if (!member && left <= 0 && limit > 0) {
            Text("去提提魅力值 ›", Modifier.clickable { onOpenRank() },
                color = IceBlue, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        } else if (!member) {
            Text("0 点刷新", color = Mist, fontSize = 11.sp)
        }
    }
}

// Swipe deck: empty, finished and card-with-action-buttons states.
@Composable
private fun DeckTab(
    list: List<MatchCard>, quota: MatchQuota?,
    onLike: (String) -> Unit, onPass: (String) -> Unit, onReload: () -> Unit,
    onOpenLikedMe: () -> Unit,
) {
    // Position of the top card within list; idx equal to list.size means every card has been seen.
    var idx by remember { mutableIntStateOf(0) }
    // A new batch of cards starts again from the first one.
    LaunchedEffect(list) { idx = 0 }

    // Non-members whose limited daily likes are used up.
    val youQuotaLeft = quota?.left ?: 0
    // Example: member false, left 0 and limit 10 give true. A null quota gives limit 0 and so
    // false, which keeps liking enabled until the quota has loaded.
    val quotaExhausted = quota?.member != true && youQuotaLeft <= 0 && (quota?.limit ?: 0) > 0

    // An empty list shows the empty state before idx is looked at.
    if (list.isEmpty()) { EmptyDeck(onReload); return }
    // Reached after the last card has been liked, passed or skipped. The reset effect runs after
    // composition, so in the frame a new list arrives idx may still hold its old value; this
    // branch also covers the case where that value is past the new list's end.
    if (idx >= list.size) {
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("这批人看完了", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(6.dp))
            // With the quota used up, the message points to the incoming likes; otherwise it
            // suggests another batch.
            Text(
                if (quotaExhausted)
                    "今天的喜欢次数用完了，0 点刷新。也可以去看看谁喜欢你～"
                else
                    "再刷一批，说不定就遇上了",
                color = textSecondary, fontSize = 12.sp,
            )
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.Top) {
                // onReload is the full loadAll, and the new list it brings resets idx through the
                // effect above.
                Button(onClick = onReload) { Text("再刷一批") }
                // Only offered when the like quota is used up.
                if (quotaExhausted) {
                    Spacer(Modifier.width(10.dp))
                    // Switches MatchScreen to tab 2 through the callback it passed as
                    // onOpenLikedMe.
                    OutlinedButton(onClick = onOpenLikedMe, border = BorderStroke(1.dp, iceBlue)) {
                        Text("看看谁喜欢我", color = iceBlue)
                    }
                }
            }
        }
        return
    }

    // idx is within bounds here, because both the empty case and the past-the-end case returned
    // above.
    val card = list[idx]
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Takes all the height above the button row through weight(1f).
        Box(
            modifier = Modifier
                .weight(1f).fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 10.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Peek of the next card behind the current one.
            if (idx + 1 < list.size) {
                // A blank offset card sized to the same box; it has no content of its own.
                Box(
                    modifier = Modifier.matchParentSize().padding(start = 8.dp, top = 10.dp, end = 8.dp)
                        .clip(RoundedCornerShape(18.dp))
                        .let { m ->
                            if (ThemeState.isLight) m.shadow(6.dp, RoundedCornerShape(18.dp), ambientColor = Color(0x0A000000), spotColor = Color(0x0D000000)).background(Color.White)
                            else m.background(surfaceDarker)
                        }
                )
            }
            // Liking is disabled while the quota is exhausted, but passing is not. Both actions
            // report the card's targetId, and then advance to the next card.
            SwipeCard(card,
                !quotaExhausted,
                { onLike(card.targetId); idx += 1 },
                { onPass(card.targetId); idx += 1 })
        }

        // The buttons act on the same card as the drag gestures, and each one advances idx itself
        // after reporting the card's targetId.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The pass button stays active when the quota is used up.
            OutlinedButton(
                onClick = { onPass(card.targetId); idx += 1 },
                modifier = Modifier.size(64.dp),
                shape = CircleShape,
                border = BorderStroke(1.dp, if (ThemeState.isLight) Color(0xFFE4E4E4) else divider),
            ) { Text("✕", color = textSecondary, fontSize = 18.sp) }
            // The like button differs per theme. In light mode it is a clickable circle whose
            // colours turn grey when the quota is used up; in dark mode it is a Button turned off
            // through enabled.
            if (ThemeState.isLight) {
                // clickable(enabled = false) leaves the grey circle without any click handling.
                Box(
                    modifier = Modifier
                        .size(72.dp)
                        .clip(CircleShape)
                        .background(
                            color = if (quotaExhausted) Color(0xFFF0F0F0) else gold.copy(alpha = 0.06f),
                        )
                        .border(
                            width = 1.4.dp,
                            color = if (quotaExhausted) Color(0xFFE4E4E4) else gold,
                            shape = CircleShape,
                        )
                        .clickable(enabled = !quotaExhausted) { onLike(card.targetId); idx += 1 },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Filled.Favorite,
                        contentDescription = "喜欢",
                        modifier = Modifier.size(28.dp),
                        tint = if (quotaExhausted) Color(0xFFBBBBBB) else gold,
                    )
                }
            } else {
                // With enabled false, the Button ignores clicks and uses its disabled colours.
                Button(
                    onClick = { onLike(card.targetId); idx += 1 },
                    modifier = Modifier.size(72.dp),
                    enabled = !quotaExhausted,
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(containerColor = iceBlue),
                ) {
                    Icon(
                        Icons.Filled.Favorite,
                        contentDescription = "喜欢",
                        modifier = Modifier.size(28.dp),
                    )
                }
            }
            // Skips the card without liking or passing.
            OutlinedButton(
                onClick = { idx += 1 },
                modifier = Modifier.size(64.dp),
                shape = CircleShape,
                border = BorderStroke(1.dp, if (ThemeState.isLight) Color(0xFFE4E4E4) else divider),
            ) { Text("💬", color = textSecondary, fontSize = 18.sp) }
        }
        // Explains the inactive like button while the quota is used up.
        if (quotaExhausted) {
            Text(
                "今日主动喜欢的次数用完了。别人喜欢你的话，在「喜欢我的」里照样可以回应，不扣次数。",
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 4.dp),
                color = mist, fontSize = 11.sp,
            )
        }
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * Returns the current int held by the given state.
 */
private fun deckTabIntValue(state: MutableIntState): Int = state.intValue

/** Small tinted label pinned to [alignment] inside the enclosing box. */
@Composable
private fun BoxScope.DragHint(text: String, color: Color, alignment: Alignment) {
  // The background is the text colour at 16% alpha, so the hint is tinted to match its text.
  Box(
    Modifier
      .align(alignment)
      .padding(16.dp)
      .clip(RoundedCornerShape(8.dp))
      .background(color.copy(alpha = 0.16f))
      .padding(horizontal = 12.dp, vertical = 5.dp),
  ) {
    Text(text, color = color, fontSize = 15.sp, fontWeight = FontWeight.Bold)
  }
}

/**
 * Titled section of label/value rows. Rows with a blank value are skipped; nothing is drawn
 * when none remain.
 */
@Composable
private fun GateBlock(
  index: String,
  title: String,
  rows: List<Pair<String, String?>>,
) {
  // Example: the rows (a to null), (b to " ") and (c to "x") keep only the c row. When all three
  // are blank, the block draws nothing, not even its heading.
  val real = rows.filter { !it.second.isNullOrBlank() }
  if (real.isEmpty()) return
  Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      Text(index, color = gold, fontSize = 11.sp, fontWeight = FontWeight.Bold)
      Spacer(Modifier.width(6.dp))
      Text(title, color = mist, fontSize = 11.sp, letterSpacing = 1.2.sp)
      Spacer(Modifier.width(8.dp))
      // A thin rule that fills the rest of the heading row.
      Box(Modifier.weight(1f).height(1.dp).background(divider.copy(alpha = 0.6f)))
    }
    Spacer(Modifier.height(6.dp))
    real.forEach { (label, body) ->
      Row(
        Modifier.fillMaxWidth().padding(vertical = 2.dp),
        verticalAlignment = Alignment.Top,
      ) {
        // A fixed label width keeps the values aligned in one column across rows.
        Text(label, color = mist, fontSize = 11.sp, modifier = Modifier.width(52.dp))
        Text(body.orEmpty(), color = textPrimary, fontSize = 12.sp, lineHeight = 18.sp, modifier = Modifier.weight(1f))
      }
    }
  }
}

// SwipeCard: a flippable, draggable card that reports likes and passes.
@Composable
private fun SwipeCard(
    card: MatchCard,
    enabled: Boolean,
    onLike: () -> Unit,
    onPass: () -> Unit,
) {
    // Keyed on id so a new card starts centred and face up.
    var dragX by remember(card.id) { mutableStateOf(0f) }
    // Set to true by the front face and to false by the back face; the animation below follows it.
    var flipped by remember(card.id) { mutableStateOf(false) }
    // Animates between 0 and 180 degrees over 420 ms. The value both rotates the face and decides
    // which face is drawn.
    val rotation by animateFloatAsState(
        targetValue = if (flipped) 180f else 0f,
        animationSpec = tween(420),
        label = "card-flip",
    )

    // 浅色主题下卡片用白卡 + 软阴影，深色主题为深色卡 + 描边
    val light = ThemeState.isLight()
    // Clip, shadow and border share this shape, so their outlines match.
    val cardShape = RoundedCornerShape(if (light) 20.dp else 18.dp)
    // The drag offset and gesture handling sit on the outer box, so the card and its drag hints
    // move together, while the flip rotates only the inner box.
    val cardBase = Modifier
        .fillMaxSize()
        .offset { IntOffset(dragX.roundToInt(), 0) }
        .pointerInput(card.id, enabled) {
            // Keyed on id and enabled so the gesture restarts with the current flag instead of a
            // stale capture.
            detectDragGestures(
                onDragEnd = {
                    when {
                        // dragX is in pixels, summed from the raw drag deltas. While enabled is
                        // false, every release snaps back, whichever way the card was dragged.
                        !enabled -> dragX = 0f
                        // Example: a release at 200 likes, a release at -200 passes, and a release
                        // at 100 or -100 snaps back to 0. After a like or a pass, dragX keeps its
                        // value; the caller moves on to the next card, and that card's new id
                        // gives fresh state.
                        dragX > 170f -> onLike()
                        dragX < -170f -> onPass()
                        else -> dragX = 0f
                    }
                },
                onDrag = { change, drag ->
                    change.consume()
                    dragX += drag.x
                },
            )
        }

    Box(modifier = cardBase) {
        // 翻牌：一个 Box 承载双面，按翻转角切换显示，横向翻动（绕 Y 轴）
        Box(
            modifier = Modifier
                .matchParentSize()
                .graphicsLayer {
                    // Rotates around the vertical axis.
                    rotationY = rotation
                    // The camera distance grows with the card height, so the perspective of the
                    // flip scales with the card size.
                    cameraDistance = size.height * 6f
                }
                .clip(cardShape)
                .then(
                    if (light) Modifier
                        .shadow(12.dp, cardShape, clip = false, ambientColor = Color(0x0F000000), spotColor = Color(0x14000000))
                        .background(Color.White)
                    else Modifier
                        .background(SurfaceDark)
                        .border(1.dp, Divider, cardShape)
                ),
        ) {
            // Past 90 degrees the front faces away, so the back is drawn instead. The switch
            // happens mid-animation, when the card is edge-on.
            if (rotation <= 90f) {
                CardFront(card = card, onFlip = { flipped = true })
            } else {
                // The back is turned a further 180 degrees, so that together with the outer
                // rotation its content reads left to right instead of mirrored.
                Box(modifier = Modifier.graphicsLayer { rotationY = 180f }) {
                    CardBack(card = card, onFlip = { flipped = false })
                }
            }
        }
        // Hints appear after 40 pixels of drag, well before the 170 pixel release threshold.
        if (dragX > 40f) DragHint("喜欢", IceBlue, Alignment.TopStart)
        else if (dragX < -40f) DragHint("跳过", TextSecondary, Alignment.TopEnd)
    }
}

/**
 * Front face: the first photo or an initial, the personality radar and a link to the back. Tapping
 * the photo area or the link calls onFlip, and the 看大图 label opens the full-screen viewer with all
 * photos.
 */
@Composable
private fun CardFront(card: MatchCard, onFlip: () -> Unit) {
    // An axis is kept only if it has at least a name or an abbreviation.
    val axes = card.radar.orEmpty().filter { (it.name != null || it.abbr != null) }
    // The radar is drawn only when some kept axis has a percentage above zero; for example, all
    // pct values null or 0 give the empty notice.
    val has = axes.any { (it.pct ?: 0) > 0 }
    val light = ThemeState.isLight()
    // 照片地址补全为完整 URL，补不出的丢掉
    val photos = remember(card.photos) { card.photos.orEmpty().mapNotNull { fullUrl(it) } }
    // light 主题：圆角更大、照片卡更高、间距更大
    val shape = RoundedCornerShape(if (light) 16.dp else 14.dp)
    // Photo area height per theme.
    val photoH = if (light) 250.dp else 232.dp
    var viewerPhotos by remember { mutableStateOf<List<String>?>(null) }   // 非空时全屏看大图

    val vScroll = rememberScrollState()
    // The face scrolls vertically, so its content can be taller than the card.
    Column(
        Modifier.fillMaxSize().verticalScroll(vScroll)
            .padding(if (light) 18.dp else 14.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 照片区：有照片显示第一张裁切填满，无则显示首字和提示
        Box(
            Modifier.fillMaxWidth().height(photoH)
                .clip(shape).background(surfaceDarker).clickable { onFlip() }   // 点照片翻到五关
        ) {
            if (photos.isNotEmpty()) {
                // photoAt with index 0 returns the first photo; the list is non-empty in this
                // branch.
                AsyncImage(
                    model = photoAt(photos, 0),
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Crop
                )
                // 底部渐变托住昵称/角色，颜色跟随主题
                Box(
                    Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(72.dp)
                        .background(Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                if (light) Color.White else Color(0xCC0B0A0E)
                            )
                        ))
                )
                Row(
                    Modifier.align(Alignment.BottomStart).padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        // The name falls back from anon to nick to a fixed placeholder.
                        Text(
                            card.anon ?: card.nick ?: "匿名", color = if (light) Color(0xFF1A1A1A) else textPrimary,
                            fontSize = 19.sp, fontWeight = FontWeight.Bold,
                            maxLines = 1, overflow = TextOverflow.Ellipsis   // 单行+省略号，城市放下面
                        )
                        // A blank city falls back to the province; with both blank, no location
                        // line is drawn.
                        val loc = card.city?.takeIf { it.isNotBlank() } ?: card.province?.takeIf { it.isNotBlank() }
                        if (!loc.isNullOrBlank()) Text(loc, color = textSecondary, fontSize = 11.sp, modifier = Modifier.padding(top = 2.dp))
                    }
                    // A blank branchName shows as the untested chip.
                    RoleChip(card.branchName)
                }
            } else {
                Column(Modifier.align(Alignment.Center).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    // Shows only the first character of the same name fallback, or ? when both are
                    // null.
                    Text(
                        card.anon?.take(1) ?: card.nick?.take(1) ?: "?",
                        color = gold, fontSize = 44.sp, fontWeight = FontWeight.Bold   // 只露首字
                    )
                    Spacer(Modifier.height(8.dp))
                    Text("TA 还没放照片", color = mist, fontSize = 12.sp)
                    // 没照片也引导去看五关
                    Spacer(Modifier.height(4.dp))
                    Text("点这里看 TA 填的五关 ›", color = gold, fontSize = 11.sp)
                }
            }
            // 有照片 → 右上角"看大图"入口
            if (photos.isNotEmpty()) {
                // The viewer gets the whole photo list starting at index 0, whichever photo is on
                // the card.
                Text(
                    "看大图 ⤢",
                    color = if (light) gold else textPrimary, fontSize = 10.sp,
                    modifier = Modifier.align(Alignment.TopEnd).padding(10.dp)
                        .clip(RoundedCornerShape(8.dp)).background(if (light) Color.White.copy(alpha = .85f) else Color(0x66000000))
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                        .clickable { viewerPhotos = photos }
                )
            }
        }
        // 全屏查看大图
        viewerPhotos?.let { vp ->
            ImageViewer(vp, 0, { viewerPhotos = null })
        }

        // The heading is always drawn; below it comes either the radar or the empty notice.
        Spacer(Modifier.height(if (light) 18.dp else 14.dp))
        Text("人格雷达", color = domSub, fontSize = 10.sp, letterSpacing = 2.6.sp)
        Spacer(Modifier.height(6.dp))
        if (has) {
            // Receives only the filtered axes.
            MatchRadar(axes)
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The score line is left out when score is null.
                card.score?.let { Text("引力 $it", color = mist, fontSize = 11.sp) }
            }
        } else {
            // 对方还没测雷达：空态提示，不画假形状
            Column(Modifier.fillMaxWidth().height(178.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                Text("TA 还没测人格雷达", color = mist, fontSize = 12.sp)
                Spacer(Modifier.height(4.dp))
                Text("没有数据就不画假形状", color = mist.copy(alpha = .6f), fontSize = 10.sp)
            }
        }
        Spacer(Modifier.height(if (light) 14.dp else 10.dp))
        // 入口：gold 浅底，点击翻到五关
        Row(
            Modifier.clip(RoundedCornerShape(50))
                .background(gold.copy(alpha = .12f))
                .clickable { onFlip() }
                .padding(horizontal = 14.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("翻开 TA 的五关 ›", color = gold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
        Spacer(Modifier.height(if (light) 18.dp else 12.dp))
    }
}

/** 取第 index 张，越界回第一张；没有照片时返回 null。 */
@JvmName("photoAtOf")
private fun List<String>.photoAt(index: Int): String? = photoAt(this, index)

/**
 * Example: photos [a, b] give b for index 1 and a for index 2, and an empty list gives null for
 * any index.
 */
private fun photoAt(photos: List<String>, index: Int): String? {
    if (photos.isEmpty()) return null
    return photos.getOrNull(index) ?: photos.first()
}

/**
 * Back face: a cover photo with a link back to the front, four text sections from the card's
 * answers, a photo section and, when the card has no dogtag and no answers, a note. The cover and
 * the photo section both open the viewer with every photo, starting at index 0.
 */
@Composable
private fun CardBack(card: MatchCard, onFlip: () -> Unit) {
  val light = ThemeState.isLight()
  // 全部相片（裸地址补成可访问的完整地址）
  val photos = remember(card.photos) { card.photos.orEmpty().mapNotNull { fullUrl(it) } }
  // 第二张当封面，没有就取第一张
  val hero = photos.photoAt(1) ?: photos.photoAt(0)
  // 第三张放在留影区，没有就取第一张
  val dog = photos.photoAt(2) ?: photos.photoAt(0)
  // 大图浏览（ImageViewer）中的相片列表，null 为关闭
  var vIdx by remember { mutableStateOf<List<String>?>(null) }
  val scroll = rememberScrollState()
  Column(
    modifier = Modifier.fillMaxSize().verticalScroll(scroll).padding(if (light) 18.dp else 14.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    // 封面图：左上角翻回正面，左下角标题
    Box(
      modifier = Modifier
        .fillMaxWidth().height(if (light) 168.dp else 152.dp)
        .clip(RoundedCornerShape(if (light) 16.dp else 14.dp))
        .background(surfaceDarker),
      contentAlignment = Alignment.TopStart,
    ) {
      // hero is null only when there are no photos, and then only the grey background with its two
      // labels shows. Example: photos [a] put a on both the cover and the photo section, while [a,
      // b, c] put b on the cover and c in the photo section.
      if (hero != null) {
        AsyncImage(
          model = hero,
          contentDescription = null,
          modifier = Modifier.matchParentSize().clickable(onClick = { vIdx = photos }),
          contentScale = ContentScale.Crop,
        )
      }
      // 翻回正面的小标
      Row(
        modifier = Modifier
          .align(Alignment.TopStart)
          .padding(10.dp)
          .clip(RoundedCornerShape(50))
          .background(if (light) Color.White.copy(0.9f) else Color(0x88000000))
          .clickable { onFlip() }
          .padding(horizontal = 10.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) { Text("‹ 正面", color = if (light) domGold else gold, fontSize = 11.sp, fontWeight = FontWeight.SemiBold) }
      Text(
        "Gleipnir 五关",
        modifier = Modifier
          .align(Alignment.BottomStart)
          .padding(horizontal = 14.dp, vertical = 10.dp)
          .clip(RoundedCornerShape(6.dp))
          .background(if (light) Color.White.copy(0.86f) else Color(0x99000000))
          .padding(horizontal = 8.dp, vertical = 4.dp),
        color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.2.sp,
      )
    }
    // The viewer is placed in the column after the cover, and closing it sets vIdx back to null.
    vIdx?.let { list -> ImageViewer(list, 0, { vIdx = null }) }
    // 封面与各关之间的间隙（亮 14 / 暗 10）
    Spacer(Modifier.height(if (light) 14.dp else 10.dp))
    // 壹：称呼、自我定位与一句话
    GateBlock("壹", "落名", listOf("希望被称" to card.call, "自我定位" to card.breed, "一句话" to card.about))
    // 贰：相处倾向、想要什么与理想相处
    GateBlock("贰", "偏好与节奏", listOf("相处倾向" to card.lean, "想要什么" to card.want, "理想相处" to card.idea))
    // 叁：红线与最在意的事
    GateBlock("叁", "红线与信任", listOf("绝对不行" to card.never, "最在意" to card.care))
    // 肆：誓言与常驻城市——城市缺了退到省，省也缺就留空
    val homeBase = (card.city?.takeIf { it.isNotBlank() } ?: card.province?.takeIf { it.isNotBlank() })
    // With both city and province blank, this row is dropped by GateBlock's blank filter.
    GateBlock("肆", "加入 Gleipnir", listOf("我的誓言" to card.vow, "常驻城市" to homeBase))
    // 伍：留影
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
      // 分节抬头：序号、标题与一条分隔线
      Row(verticalAlignment = Alignment.CenterVertically) {
        Text("伍", color = gold, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.width(6.dp)); Text("留影", color = mist, fontSize = 11.sp, letterSpacing = 1.2.sp)
        Spacer(Modifier.width(8.dp)); Box(Modifier.weight(1f).height(1.dp).background(divider.copy(alpha = 0.6f)))
      }
      Spacer(Modifier.height(8.dp))
      // 点留影开大图浏览（同封面一样走 vIdx→ImageViewer）
      if (dog != null) {
        // dog is non-null whenever there is at least one photo, so the placeholder text shows only
        // for an empty list.
        AsyncImage(
          model = dog,
          contentDescription = null,
          modifier = Modifier.fillMaxWidth().height(if (light) 150.dp else 136.dp).clip(RoundedCornerShape(if (light) 14.dp else 12.dp)).clickable(onClick = { vIdx = photos }),
          contentScale = ContentScale.Crop,
        )
      } else {
        Text("TA 还没留影", color = mist, fontSize = 12.sp, modifier = Modifier.padding(vertical = 6.dp))
      }
    }
    // 没有狗牌且没答过题时，提示还没开始建档
    val watched = card.dogtag == true || (card.answered ?: 0) != 0
    // Example: dogtag null with answered null or 0 shows the note; answered 3 or dogtag true hides
    // it.
    if (!watched) { Text("这个人还没开始建档", color = mist, fontSize = 12.sp, modifier = Modifier.padding(vertical = 8.dp)) }
    Spacer(Modifier.height(16.dp))
  }
}

/**
 * Chip for a role name: a null or blank role shows 未测试 in mist, and any other value is shown as
 * given, in gold.
 */
@Composable
internal fun RoleChip(role: String?) {
    val roleText = when {
        role.isNullOrBlank() -> "未测试"
        else -> role
    }
    val roleColor = if (role.isNullOrBlank()) mist else gold
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(roleColor.copy(alpha = 0.16f))
            .padding(horizontal = 7.dp, vertical = 2.dp)
    ) {
        Text(
            text = roleText,
            color = roleColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Shown when the deck list is empty; its button runs the same full reload as the finished state.
 */
@Composable
private fun EmptyDeck(onReload: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text("今天暂时没有新面孔", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        Text(
            "符合条件的人都被你看过了，或者还没人填够档案。\n填得越详细，越容易被推给别人。",
            color = textSecondary,
            fontSize = 12.sp
        )
        Spacer(Modifier.height(16.dp))
        Button(onClick = onReload) { Text("重新拉一批") }
    }
}

/**
 * Incoming-likes list: either an empty hint, or a header followed by one LikedMeItem per card.
 */
@Composable
private fun LikedMeTab(
    list: List<MatchCard>,
    onLike: (String) -> Unit,
    onPass: (String) -> Unit,
    onOpenUser: (String) -> Unit
) {
    if (list.isEmpty()) {
        EmptyHint(
            "还没有人喜欢你",
            "去「邂逅」多看看别人，或者把档案填详细一点，会更容易被推给别人。"
        )
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(14.dp)
    ) {
        item {
            Text("这些人想认识你", color = textSecondary, fontSize = 11.sp)
        }
        // Keys are card ids, which must be unique within the list, because LazyColumn rejects
        // repeated keys; keying keeps each item's state with its card across reloads.
        itemsIndexed(list, key = { _, card -> card.id }) { _, card ->
            LikedMeItem(card, onLike, onPass, onOpenUser)
        }
    }
}

/** 「点赞过我」列表中的一行：名字、等级、角色、城市、留言、钩子、剩余时间与操作按钮. */
@Composable
internal fun LikedMeRow(
    card: MatchCard,
    onLike: () -> Unit,
    onPass: () -> Unit,
    onOpenUser: () -> Unit,
) {
    // expireIn 以秒计，换算成剩余小时
    val hours = (card.expireIn ?: 0L) / 3600
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(SurfaceDark)
            .padding(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                card.anon ?: card.nick ?: "匿名",
                color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            LevelBadgeChip(card.level)
            Spacer(Modifier.width(6.dp))
            RoleChip(card.branchName)
            // 城市为空时退回省份
            val city = card.city?.takeIf { it.isNotBlank() }
                ?: card.province?.takeIf { it.isNotBlank() }
            // Same city-then-province fallback as the card front.
            if (!city.isNullOrBlank()) {
                Spacer(Modifier.width(6.dp))
                Text(city, color = TextSecondary, fontSize = 11.sp)
            }
        }
        // The note is quoted and boxed only when it is non-blank.
        if (!card.note.isNullOrBlank()) {
            Spacer(Modifier.height(6.dp))
            Text(
                "「${card.note}」",
                color = TextPrimary,
                fontSize = 13.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(SurfaceDarker)
                    .padding(10.dp),
            )
        }
        // Only the first hook is shown; a null or empty list shows none.
        card.hooks?.firstOrNull()?.let { hook ->
            Spacer(Modifier.height(6.dp))
            Text(hook, color = Mist, fontSize = 11.sp)
        }
        Spacer(Modifier.height(10.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Example: an expireIn of 5400 gives 1 hour through integer division, while 3000 and a
            // null value both give 0 and the expiring text. Hours above 12 use Mist, and 12 or
            // fewer use Danger.
            Text(
                if (hours > 0) "还剩 $hours 小时" else "快过期了",
                color = if (hours > 12) Mist else Danger,
                fontSize = 11.sp,
                modifier = Modifier.weight(1f),
            )
            // Each button only forwards to the callback it was given; the row keeps no state of
            // its own.
            TextButton(onClick = onOpenUser) { Text("详情") }
            Spacer(Modifier.width(6.dp))
            TextButton(onClick = onPass) { Text("跳过") }
            Spacer(Modifier.width(6.dp))
            Button(
                onClick = onLike,
                colors = ButtonDefaults.buttonColors(containerColor = IceBlue),
            ) { Text("反向关注") }
        }
    }
}

/** 我的喜欢 tab：列出自己喜欢过的卡片，空时显示提示 */
@Composable
private fun MineTab(
  items: List<MatchCard>,
  onUndo: (String) -> Unit,
) {
  // An empty list returns after the hint, so the LazyColumn is not built without items.
  if (items.isEmpty()) { EmptyHint("你还没喜欢过谁", "在「邂逅」里往右滑就是喜欢。对方 48 小时内回应才算匹配。"); return }
  LazyColumn(
    modifier = Modifier.fillMaxSize(),
    contentPadding = PaddingValues(14.dp),
  ) {
    // The undo callback receives the card's id, not its targetId, and MatchScreen passes that id
    // to matchUndo.
    itemsIndexed(items, key = { _, m -> m.id }) { _, m -> MineRow(m, onUndo = { onUndo(m.id) }) }
  }
}

@Composable
internal fun MineRow(m: MatchCard, onUndo: () -> Unit) {
  // A missing state counts as pending.
  val state = m.state ?: "pending"
  // Any state other than matched or expired, including null, gets the waiting label in gold.
  val (txt, color) = when (state) {
    "matched" -> "已匹配" to ok
    "expired" -> "已过期（48 小时没回应）" to danger
    else -> "等 TA 回应" to gold
  }
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .clip(RoundedCornerShape(12.dp))
      .background(surfaceDark)
      .padding(14.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Column(Modifier.weight(1f)) {
      Text(m.anon ?: m.nick ?: "匿名", color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
      Spacer(Modifier.height(3.dp))
      Text(txt, color = color, fontSize = 11.sp)
      // 城市为空时退回省份
      val place = m.city?.takeIf { it.isNotBlank() } ?: m.province?.takeIf { it.isNotBlank() }
      if (!place.isNullOrBlank()) {
        Text(place, color = textSecondary, fontSize = 11.sp)
      }
    }
    // Withdrawal is offered only for the exact pending state, so an unrecognised state shows the
    // waiting label without the undo button.
    if (state == "pending") {
      TextButton(onClick = onUndo) { Text("撤回") }
    }
  }
}

/**
 * Mutual-match list: either an empty hint, or one profile card per match, keyed by id.
 */
@Composable
private fun MutualTab(
    list: List<MatchCard>,
    onOpenDm: (targetId: String) -> Unit,
    onOpenUser: (targetId: String) -> Unit
) {
    if (list.isEmpty()) {
        EmptyHint("还没有互相喜欢的人", "互相喜欢之后会自动解除私聊限制，可以直接说话。")
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(14.dp)
    ) {
        // The list key uses id, while both actions use targetId.
        itemsIndexed(
            items = list,
            key = { _, mutual -> mutual.id }
        ) { _, mutual ->
            MatchProfileCard(
                p = mutual.profile,
                extra = "匹配度 ${mutual.score} · ${mutual.reason}",
                trailing = {
                    Pill(text = "互相喜欢", color = colorResource(R.color.accent), strong = true)
                },
                actions = {
                    TextButton(onClick = { onOpenUser(mutual.targetId) }) { Text("主页") }
                    ActionChip(text = "私聊", icon = Icons.Outlined.ChatBubbleOutline, primary = true, outline = QsColors.ColorOutline) {
                        // The DM opener is called with the match's targetId.
                        onOpenDm(mutual.targetId)
                    }
                }
            )
        }
    }
}

/**
 * Shared empty state for the three list tabs, always shown with the outlined heart icon.
 */
@Composable
private fun EmptyHint(title: String, sub: String) {
    EmptyState(
        icon = Icons.Outlined.FavoriteBorder,
        title = title,
        subtitle = sub
    )
}
