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

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MatchScreen(
    onBack: () -> Unit,
    onOpen: (String) -> Unit,
    onOpenRank: () -> Unit = {},
) {
    val context = LocalContext.current
    val repo = context.appFrom().repository
    val scope = rememberCoroutineScope()

    var tab by remember { mutableIntStateOf(0) }

    var cards by remember { mutableStateOf<List<MatchCard>>(emptyList()) }
    var likedMe by remember { mutableStateOf<List<MatchCard>>(emptyList()) }
    var mine by remember { mutableStateOf<List<MatchCard>>(emptyList()) }
    var mutual by remember { mutableStateOf<List<MatchCard>>(emptyList()) }
    var quota by remember { mutableStateOf<MatchQuota?>(null) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var toast by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }

    // 遇见模式开关，SharedPreferences 持久化，默认开启。
    var radarOn by remember {
        // Read once when the state is first created. Later changes are written back by the switch
        // handlers, not reloaded from preferences.
        mutableStateOf(
            context.getSharedPreferences("match_prefs", Context.MODE_PRIVATE)
                .getBoolean("radar_on", true),
        )
    }
    // 当前用户城市
    var myCity by remember { mutableStateOf("") }

    // Each fetch has its own runCatching, so one failing call does not stop the rest. Only a deck
    // failure sets error; the other lists and quota keep their last values when their fetch fails.
    // Lists are not cleared first, so earlier content stays on screen during a reload. Calls are
    // not cancelled or serialized, so overlapping loadAll runs can finish in any order.
    fun loadAll() {
        scope.launch {
            loading = true
            error = null
            runCatching {
                val ds = repo.dailyDeck()
                cards = ds.cards
            }.onFailure {
                // error takes the exception message, which can be null; then error stays null and
                // the error screen below is not shown.
                error = it.message
            }
            runCatching { repo.fetchLikedMe().let { likedMe = it } }
            runCatching { repo.fetchMyLikes().let { mine = it } }
            runCatching { repo.fetchMutual().let { mutual = it } }
            runCatching { quota = repo.quota() }
            // loading clears only after all five sequential calls have returned, whether they
            // succeeded or not.
            loading = false
        }
    }

    // Unit key runs the initial load once, when the screen enters composition.
    LaunchedEffect(Unit) { loadAll() }
    // Keyed on toast. Resetting it to null after showing lets the same message appear again,
    // because the key goes null → msg once more.
    LaunchedEffect(toast) {
        val msg = toast ?: return@LaunchedEffect
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        toast = null
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("约会", color = TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    TextButton(onClick = onBack) { Text("返回", color = TextSecondary) }
                },
                actions = {
                    Text(
                        text = if (radarOn) "遇见模式 本机在网 点出来撞号" else "遇见模式 已隐身 对方看不到你",
                        color = if (radarOn) IceBlue else TextSecondary,
                        fontSize = 10.sp,
                    )
                    Spacer(Modifier.width(8.dp))
                    // 城市标签
                    if (myCity.isNotBlank()) {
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
            // quota is null until the first quota fetch succeeds. The VIP action routes to
            // onOpenRank.
            QuotaBar(quota = quota, onOpenVip = onOpenRank)

            // Segmented tab 切换：浅色模式下 iOS 风分段控件，深色用 ScrollableTabRow
            if (ThemeState.isLight()) {
                // Label order must match the tab indices 0..4 in the when below. A count suffix
                // appears only when it is non-zero, e.g. 3 likes gives "喜欢我的 (3)" and 0 gives
                // "喜欢我的".
                val tabs = listOf(
                    "邂逅",
                    "推荐",
                    "喜欢我的" + likedMe.size.takeIf { it > 0 }?.let { " ($it)" }.orEmpty(),
                    "我喜欢的",
                    "匹配" + mutual.size.takeIf { it > 0 }?.let { " ($it)" }.orEmpty(),
                )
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
                    // The list position i is stored directly as tab, so the label at index i
                    // selects branch tab == i.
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
                // Same five tabs and indices as the light-mode control, built one by one instead
                // of from a list.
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
                // The spinner shows only while nothing is loaded yet (no deck cards and no likes).
                // Later reloads keep the current tab visible instead.
                loading && cards.isEmpty() && likedMe.isEmpty() -> Box(
                    Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) { CircularProgressIndicator(color = IceBlue) }
                // The error screen replaces content only when the deck is empty. If an earlier
                // load filled cards, a later deck failure leaves the tabs in place.
                error != null && cards.isEmpty() -> Box(
                    Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // error is a delegated local, so Kotlin cannot smart-cast it after the
                        // null check above; the elvis supplies a non-null String.
                        Text(error ?: "", color = TextSecondary, fontSize = 13.sp)
                        Spacer(Modifier.height(12.dp))
                        Button(onClick = { loadAll() }) { Text("重试") }
                    }
                }
                tab == 0 -> {
                    // Both values come from the first entry of mine. An empty list gives radar =
                    // null and hasPhoto = false.
                    val radar = mine.firstOrNull()?.radar
                    // A photo counts when either a non-blank avatar or at least one photo is
                    // present.
                    val hasPhoto = mine.firstOrNull()?.let {
                        !it.avatar.isNullOrBlank() || !it.photos.isNullOrEmpty()
                    } ?: false
                    EncounterHome(
                        cards,
                        repo,
                        myCity,
                        radarOn,
                        { v: Boolean ->
                            radarOn = v
                            // This path saves the flag but does not call loadAll, unlike the
                            // top-bar switch.
                            context.getSharedPreferences("match_prefs", Context.MODE_PRIVATE)
                                .edit().putBoolean("radar_on", v).apply()
                        },
                        { id: String -> onOpen(id) },
                        onOpen,
                        { userId: String ->
                            if (!busy) {
                                // busy drops repeat likes while one is pending. The gate covers
                                // only the swipe call: loadAll launches its own coroutine and
                                // returns at once, so busy can clear before the reload finishes.
                                busy = true
                                scope.launch {
                                    runCatching {
                                        repo.swipe(userId, "like")
                                        loadAll()
                                    }.onFailure { toast = it.message }
                                    // Reset outside runCatching, so busy clears after both success
                                    // and failure.
                                    busy = false
                                }
                            }
                        },
                        { userId: String ->
                            scope.launch {
                                runCatching {
                                    // result.matched picks the toast text, then the lists are
                                    // reloaded to reflect the new state.
                                    val result = repo.swipe(userId, "know")
                                    toast = if (result.matched) "撞号成功，去网站开聊" else "已发起认识，对方有空就会点"
                                    loadAll()
                                }.onFailure { toast = it.message }
                            }
                        },
                        radar,
                        hasPhoto,
                    )
                }
                tab == 1 -> DeckTab(
                    cards,
                    quota,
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
                                val result = repo.swipe(userId, "know")
                                toast = if (result.matched) "撞号成功，去网站开聊" else "已发起认识，对方有空就会点"
                                loadAll()
                            }.onFailure { toast = it.message }
                        }
                    },
                    { loadAll() },
                    onOpenRank,
                )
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
                                val result = repo.swipe(userId, "know")
                                toast = if (result.matched) "撞号成功，去网站开聊" else "已发起认识，对方有空就会点"
                                loadAll()
                            }.onFailure { toast = it.message }
                        }
                    },
                    { id: String -> onOpen(id) },
                )
                // MineTab's callback ignores the id it passes and just reloads everything.
                tab == 3 -> MineTab(mine, { _: String -> loadAll() })
                else -> MutualTab(
                    mutual,
                    { id: String -> onOpen(id) },
                    { id: String -> onOpen(id) },
                )
            }
        }
    }
}
