/*
 * Builds the matching screen: a header with today's quota, four tabs, a shared error banner, a
 * dismissible notice, and the body of the selected tab, all fed by state remembered here. loadAll
 * fills every list and the quota from AppRepository inside one coroutine. It runs once when the
 * screen enters composition, and again after each successful like or pass. like and pass put their
 * result message in toastMsg. like also holds the busy flag, which every tab receives.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.ExperimentalFoundationApi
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults.SecondaryIndicator
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.data.model.MatchQuota
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.components.BrarorexCard
import com.brarorex.quanshe.ui.components.animateEnterFade
import com.brarorex.quanshe.ui.theme.BrarorexColors
import kotlinx.coroutines.launch

@Composable
@OptIn(ExperimentalFoundationApi::class)
fun MatchScreen(
    repository: AppRepository,
    onOpenMatchDetail: (MatchCard) -> Unit = {},
) {
    // Coroutines launched by loadAll, like and pass belong to this composition, so they are
    // cancelled when the screen leaves it.
    val scope = rememberCoroutineScope()
    // The index runs from 0 to 3. It selects both the label in the tab row and the branch of the
    // content when, so the two must stay in the same order.
    var selectedTab by remember { mutableIntStateOf(0) }
    // Only loading uses rememberSaveable; the lists use plain remember. Starting at true lets the
    // tabs show their loading state before the first fetch returns.
    var loading by rememberSaveable { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var toastMsg by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    var cards by remember { mutableStateOf<List<MatchCard>>(emptyList()) }
    // Keeps the default MatchQuota until a candidates response carries a non-null quota.
    var quota by remember { mutableStateOf(MatchQuota()) }
    var likedMe by remember { mutableStateOf<List<MatchCard>>(emptyList()) }
    var mine by remember { mutableStateOf<List<MatchCard>>(emptyList()) }
    var mutual by remember { mutableStateOf<List<MatchCard>>(emptyList()) }
    var myCity by remember { mutableStateOf("") }

    // Sets loading and clears error first, then awaits each repository call in turn inside one
    // coroutine, so the five requests never overlap within a single refresh.
    fun loadAll() {
        scope.launch {
            loading = true
            error = null
            // A failure here is the only one that reaches the banner: error gets the exception
            // message, or the fixed fallback text when the message is null. A null cards list
            // becomes empty.
            repository.matchCandidates(limit = 20).onSuccess { r ->
                cards = r.cards ?: emptyList()
                r.quota?.let { quota = it }
            }.onFailure { e ->
                error = e.message ?: "加载失败"
            }
            // Failures of these four calls are ignored, so each list keeps its previous contents;
            // a null list in a successful response becomes empty.
            repository.matchLikedMe().onSuccess { likedMe = it.list ?: emptyList() }
            repository.matchMine().onSuccess { mine = it.list ?: emptyList() }
            repository.matchMutual().onSuccess { mutual = it.list ?: emptyList() }
            // City is preferred, then province, then an empty string when both are null.
            repository.me().onSuccess { me -> myCity = me.city ?: me.province ?: "" }
            // Reached after every call has finished, whether it succeeded or failed, so loading
            // cannot stay true after a completed refresh.
            loading = false
        }
    }

    // busy is set before launch, so a second tap in the same frame returns at the guard instead of
    // sending a duplicate like. The note defaults to empty, which is what the like-back path uses.
    fun like(nick: String, note: String = "") {
        if (busy) return
        busy = true
        scope.launch {
            // A matched value of null counts as not matched and shows the "sent" message.
            repository.matchLike(nick, note).onSuccess { res ->
                toastMsg = if (res.matched == true) "匹配成功！你们互相喜欢，可以聊天了"
                              else "已送出喜欢，等 TA 的回应"
                // loadAll launches its own coroutine and returns at once, so busy is cleared below
                // before the refresh completes.
                loadAll()
            }.onFailure { e -> toastMsg = errMsg(e).ifBlank { "操作失败" } }
            busy = false
        }
    }

    // Unlike like, this function neither checks nor sets busy. On success it refreshes all lists,
    // and on failure it shows the message in the notice.
    fun pass(nick: String) {
        scope.launch {
            repository.matchPass(nick).onSuccess { loadAll() }
                .onFailure { e -> toastMsg = errMsg(e).ifBlank { "操作失败" } }
        }
    }

    // The Unit key makes the first load run once each time this screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { loadAll() }

    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)
    ) {
        Column(modifier = Modifier.padding(top = 8.dp, bottom = 4.dp)) {
            Text(
                "轮播授权桃缘",
                style = MaterialTheme.typography.displaySmall,
                color = BrarorexColors.PrimaryDark,
                modifier = Modifier.animateEnterFade(0)
            )
            // Reads quota directly, so the count updates whenever loadAll replaces quota.
            Text(
                "今日额度： ${quota.used}/${quota.quota}",
                style = MaterialTheme.typography.bodyLarge,
                color = BrarorexColors.TextSecondary
            )
            Spacer(Modifier.height(8.dp))
        }
        TabRow(
            selectedTabIndex = selectedTab,
            containerColor = BrarorexColors.Surface,
            contentColor = BrarorexColors.PrimaryDark,
            indicator = { positions ->
                SecondaryIndicator(
                    Modifier.tabIndicatorOffset(positions[selectedTab]),
                    color = BrarorexColors.Primary
                )
            }
        ) {
            listOf("今日推荐", "喜欢我的", "我喜欢", "互相喜欢").forEachIndexed { i, label ->
                Tab(
                    selected = selectedTab == i,
                    onClick = { selectedTab = i },
                    text = { Text(label, style = MaterialTheme.typography.bodyLarge) }
                )
            }
        }
        Spacer(Modifier.height(12.dp))

        // 统一全局错误/提示横幅（任一 Tab）
        if (error != null) {
            Box(modifier = Modifier.animateEnterFade(80)) {
                Surface(
                    shape = RoundedCornerShape(10.dp),
                    color = MaterialTheme.colorScheme.errorContainer,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Row(
                        modifier = Modifier.padding(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Icon(Icons.Rounded.Warning, null, tint = MaterialTheme.colorScheme.error, modifier = Modifier.size(18.dp))
                        // error is a delegated state property, so Kotlin cannot smart-cast it
                        // after the null check; the !! relies on that check.
                        Text(error!!, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
        }
        if (toastMsg != null) {
            Box(modifier = Modifier.animateEnterFade(120)) {
                BrarorexCard(padding = 12.dp) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        Icon(Icons.Rounded.Notifications, null, tint = BrarorexColors.Primary, modifier = Modifier.size(14.dp))
                        Text(toastMsg!!, color = BrarorexColors.PrimaryDark, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
                        // Tapping this icon clears toastMsg. loadAll never clears it, so a notice
                        // stays until dismissed or replaced by the next like or pass result.
                        Icon(
                            Icons.Rounded.Close, "关闭", tint = BrarorexColors.Muted,
                            modifier = Modifier.size(14.dp).clickable { toastMsg = null }
                        )
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
        }

        // The weight gives the tab body all the height left below the header, banner and notice.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            when (selectedTab) {
                // Tab 0 is the only tab that can pass. Its friend-request shortcut either switches
                // to tab 1 or opens a single card as a copy whose type is set to liked_me.
                0 -> MatchRecommendTab(
                    cards = cards,
                    quota = quota,
                    isLoading = loading,
                    busy = busy,
                    myCity = myCity,
                    onLike = { nick, note -> like(nick, note) },
                    onPass = { nick -> pass(nick) },
                    onOpenDetail = onOpenMatchDetail,
                    onOpenFriendRequests = { selectedTab = 1 },
                    onOpenFriendRequest = { card ->
                        onOpenMatchDetail(card.copy(type = "liked_me"))
                    }
                )
                // This is the only list tab with a like-back action. It calls like with an empty
                // note, so it shares the busy guard and the refresh that follows.
                1 -> MatchListTab(
                    title = "喜欢我的人",
                    hint = "这些人也喜欢你，你可以喜欢回去即可匹配",
                    emptyHint = "暂无喜欢你的人，多去轮播授权测试修炼才有出缘经历哦~",
                    isLoading = loading,
                    cards = likedMe,
                    busy = busy,
                    showLikeBack = true,
                    onLikeBack = { nick -> like(nick) },
                    onOpen = onOpenMatchDetail
                )
                // Tabs 2 and 3 only open the detail view. Any value outside 0 to 2 lands in the
                // else branch, which shows mutual matches.
                2 -> MatchListTab(
                    title = "我喜欢的人",
                    hint = "你主动发送的喜欢",
                    emptyHint = "暂没有送出过喜欢。看看今日推荐，找到心怡之友吧！",
                    isLoading = loading,
                    cards = mine,
                    busy = busy,
                    onOpen = onOpenMatchDetail
                )
                else -> MatchListTab(
                    title = "互相喜欢（已解锁私信）",
                    hint = "双方都喜欢你，快去聊天吧",
                    emptyHint = "暂无互相喜欢。多去试试吧。",
                    isLoading = loading,
                    cards = mutual,
                    busy = busy,
                    onOpen = onOpenMatchDetail
                )
            }
        }
    }
} // MatchScreen
