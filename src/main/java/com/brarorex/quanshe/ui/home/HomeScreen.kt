/*
 * Builds the plaza feed screen as a two-column staggered grid. Announcements, topic chips, a
 * territory row and an optional onboarding hint sit at the top of the grid, and dialogs handle
 * takedown, the flash-photo paywall, image viewing and onboarding. Feed data, filters and the
 * starting scroll position come from HomeFeedState rather than remember, so they persist across
 * visits, while dialog and viewer state is remembered locally. Every filter change goes through
 * reload, which launches a fetch on the screen's scope and applies only the newest request's
 * result. Pieces of the screen get one route callback that sends post/<id> to the detail handler
 * and all other routes onward.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.content.Intent
import android.widget.Toast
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.Announcement
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.model.Poll
import com.brarorex.quanshe.data.model.Post
import com.brarorex.quanshe.data.model.TopicItem
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Ink as ink
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

/** 下架理由的快捷选项。 */
private val DEL_REASONS = listOf("违规内容", "广告引流", "人身攻击", "重复发布")

/**
 * 广场（首页）：公告、话题、领地条与帖子瀑布流。
 * [onClickPost] 打开帖子详情；其余路由（钱包、私信、领地、发帖）走 [onOpen]。
 */
@Composable
fun HomeScreen(
    onClickPost: (String) -> Unit,
    onOpen: (String) -> Unit = {},
) {
    val ctx = LocalContext.current
    // The repository is reached through the app object from the context, and the lookup is keyed
    // on ctx so it runs once per context.
    val repo = remember(ctx) { appFrom(ctx).repository }
    val scope = rememberCoroutineScope()
    // The same "onboarding" prefs file serves OnboardPrefs and also the hint_closed flag read in
    // onDismiss further down.
    val sp = remember(ctx) { ctx.getSharedPreferences("onboarding", Context.MODE_PRIVATE) }
    // post/<pid> 交给 onClickPost，其余路由原样转出
    val route: (String) -> Unit = remember(onClickPost, onOpen) {
        { r -> if (r.startsWith("post/")) onClickPost(r.removePrefix("post/")) else onOpen(r) }
    }

    // These come from HomeFeedState, not remember, so the loaded feed, filters and profile are not
    // reset when this screen leaves and re-enters composition.
    val posts = HomeFeedState.posts
    val me = HomeFeedState.me
    val sortMode = HomeFeedState.sortMode
    val onlyFollowing = HomeFeedState.onlyFollowing
    val topic = HomeFeedState.topic
    val topics = HomeFeedState.topics

    // The per-visit UI state below is remembered here, so it starts fresh each time the screen
    // enters composition.
    val error = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val refreshing = remember { mutableStateOf(false) }
    val announcements = remember { mutableStateOf<List<Announcement>>(emptyList()) }
    val domains = remember { mutableStateOf<List<DomainSummary>>(emptyList()) }
    val topicsExpanded = remember { mutableStateOf(false) }

    val sharePost = remember { mutableStateOf<Post?>(null) }
    val viewerFlashPid = remember { mutableStateOf<String?>(null) }
    // -1.0 means no countdown; ImageViewer treats any value of 0 or less as a normal view.
    val viewerFlashLeft = remember { mutableStateOf(-1.0) }
    val viewerUrls = remember { mutableStateOf<List<String>?>(null) }
    val viewerIndex = remember { mutableStateOf(0) }
    // The viewer gets a watermark only when the first part of this pair is non-null.
    val viewerWm = remember { mutableStateOf<Pair<String?, String?>>(null to null) }
    val showFlashPaywall = remember { mutableStateOf(false) }
    // An empty string means no takedown dialog; any non-blank pid opens it.
    val delTargetPid = remember { mutableStateOf("") }
    val delReason = remember { mutableStateOf("") }
    val delBusy = remember { mutableStateOf(false) }
    // Ids in this set are hidden from the grid together with deadIds.
    val reportedIds = remember { mutableStateOf<Set<String>>(emptySet()) }

    val showOnboard = remember { mutableStateOf(false) }
    val onboardStep = remember { mutableStateOf(OnboardStep.Rules) }
    // Title and body of the hint card; null hides the card item.
    val onboardHint = remember { mutableStateOf<Pair<String, String>?>(null) }
    val onboardStepForHint = remember { mutableStateOf(OnboardStep.FirstPost) }
    val followedNicks = remember { mutableStateOf<Set<String>>(emptySet()) }

    // The grid starts at the index and offset held in HomeFeedState, so coming back to the screen
    // resumes from whatever position those values hold.
    val feedListState = rememberLazyStaggeredGridState(
        HomeFeedState.scrollIndex.intValue, HomeFeedState.scrollOffset.intValue,
    )

    // On first composition: if the feed was loaded before and still has posts, the current post
    // ids go to PruneDeadPostsAction instead of a refetch; otherwise a full reload runs.
    // Onboarding opens whenever OnboardPrefs reports it isn't done.
    LaunchedEffect(Unit) {
        if (HomeFeedState.loadedOnce.value && posts.value.isNotEmpty()) {
            PruneDeadPostsAction(repo, posts.value.mapNotNull { it.id })()
        } else {
            reload(scope, repo, sortMode, onlyFollowing, topic, posts, error, loading, refreshing)
        }
        if (!OnboardPrefs.isDone(sp)) showOnboard.value = true
    }
    // Side data is fetched one call after another in this coroutine. A failed call leaves its
    // state at the old value and the later calls still run.
    LaunchedEffect(Unit) {
        repo.me().onSuccess { me.value = it }
        repo.topics().onSuccess { topics.value = it }
        repo.announcements().onSuccess { announcements.value = it }
        repo.discoverDomains().onSuccess { domains.value = it }
    }
    // Streams the grid's scroll position into ScrollPositionCollector on every change; keyed on
    // the grid state object, so it only restarts if that object is replaced.
    LaunchedEffect(feedListState) {
        snapshotFlow(ScrollPositionProvider(feedListState)).collect(ScrollPositionCollector)
    }
    // 发帖成功等处把 dirty 置位；回到前台时刷新
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // Reloads on resume only while dirty is set. The flag is cleared before the reload, so a
        // later resume with no new changes does not fetch again.
        val observer = LifecycleEventObserver { _, e ->
            if (e == Lifecycle.Event.ON_RESUME && HomeFeedState.dirty.value) {
                HomeFeedState.dirty.value = false
                reload(scope, repo, sortMode, onlyFollowing, topic, posts, error, loading, refreshing)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The effect's dispose result is built from this owner and observer.
        HomeScreenDisposable(lifecycleOwner, observer)
    }

    // Reloads with the current filters and, alongside that, jumps the grid back to the top, so a
    // new filter starts from its first post.
    fun refilter() {
        reload(scope, repo, sortMode, onlyFollowing, topic, posts, error, loading, refreshing)
        scope.launch { ScrollFeedToTop(feedListState)() }
    }
    // Only sets the topic; the effect below notices the change and calls refilter.
    val pickTopic: (String) -> Unit = { t -> topic.value = t }
    // 话题 chip 直接改 topic；变化后刷新
    val lastTopic = remember { mutableStateOf(topic.value) }
    // This also runs on first composition, but lastTopic starts equal to topic, so nothing reloads
    // until the topic really changes; e.g. going from "" to "a" sets lastTopic to "a" and
    // refilters once.
    LaunchedEffect(topic.value) {
        if (topic.value != lastTopic.value) { lastTopic.value = topic.value; refilter() }
    }

    // Hidden posts are dropped at render time: any post whose id (null taken as "") is in deadIds
    // or reportedIds is skipped, and posts itself is left untouched.
    val deadIds = HomeFeedState.deadIds.value
    val filtered = posts.value.filter { p ->
        val id = p.id.orEmpty()
        id !in deadIds && id !in reportedIds.value
    }

    Box(Modifier.fillMaxSize().background(ink)) {
        Column(Modifier.fillMaxSize()) {
            // 顶栏：排序与只看关注
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("广场", color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.weight(1f))
                // 站方与版主可进审核队列
                if (me.value?.isOwner == true || me.value?.isModerator == true) {
                    // The review tab is never drawn as selected; it only navigates.
                    FeedTab("审核", false) { route("review") }
                }
                // 最新 and 热门 each set the sort, clear follow-only and refilter. They appear
                // selected only while follow-only is off, so with 关注 on, only 关注 is highlighted.
                FeedTab("最新", sortMode.value == "latest" && !onlyFollowing.value) {
                    sortMode.value = "latest"; onlyFollowing.value = false; refilter()
                }
                FeedTab("热门", sortMode.value == "hot" && !onlyFollowing.value) {
                    sortMode.value = "hot"; onlyFollowing.value = false; refilter()
                }
                // Flips follow-only and keeps sortMode, so the follow feed uses whichever sort was
                // chosen last.
                FeedTab("关注", onlyFollowing.value) {
                    onlyFollowing.value = !onlyFollowing.value; refilter()
                }
            }
            // Header items span the full line and have fixed keys, so they sit above both columns
            // and keep their identity as other headers come and go.
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(2),
                state = feedListState,
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalItemSpacing = 6.dp,
            ) {
                if (announcements.value.isNotEmpty()) {
                    item(key = "announce", span = StaggeredGridItemSpan.FullLine) {
                        AnnouncementCarousel(announcements.value, onOpen = route)
                    }
                }
                // The topic strip is always emitted, even while topics is still empty.
                item(key = "topics", span = StaggeredGridItemSpan.FullLine) {
                    TopicStrip(topics, topic, topicsExpanded, pickTopic)
                }
                if (domains.value.isNotEmpty()) {
                    item(key = "territory", span = StaggeredGridItemSpan.FullLine) {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Each territory card is keyed by TerritoryDomainKey of its domain.
                            items(domains.value.size, key = { i -> TerritoryDomainKey(domains.value[i]) }) { i ->
                                TerritoryItemContent(domains.value, route, this, i)
                            }
                        }
                    }
                }
                if (onboardHint.value != null) {
                    item(key = "onboard_hint", span = StaggeredGridItemSpan.FullLine) {
                        OnboardHintItemContent(onboardHint, onboardStepForHint, onboardStep, showOnboard, ctx)
                    }
                }
                // Error text replaces only an empty feed; when posts are visible, a failed refresh
                // keeps them and shows no error item. Tapping the text retries through refilter.
                if (error.value.isNotBlank() && filtered.isEmpty()) {
                    item(key = "error", span = StaggeredGridItemSpan.FullLine) {
                        Text(
                            error.value, color = textSecondary, fontSize = 13.sp,
                            modifier = Modifier.fillMaxWidth().clickable { refilter() }.padding(24.dp),
                        )
                    }
                }
                // The spinner shows only for an empty feed, matching reload, which sets loading
                // only when posts is empty and refreshing otherwise.
                if (loading.value && filtered.isEmpty()) {
                    item(key = "loading", span = StaggeredGridItemSpan.FullLine) {
                        Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = gold)
                        }
                    }
                }
                // Post cards are emitted from filtered, while the unfiltered posts state and every
                // reload input are passed in as well.
                HomeScreenPostItem(
                    filtered, repo, route, me, sharePost, posts,
                    viewerFlashPid, viewerFlashLeft, viewerUrls, viewerIndex, viewerWm,
                    scope, ctx, showFlashPaywall, delTargetPid, delReason, reportedIds,
                    sortMode, onlyFollowing, topic, error, loading, refreshing,
                )
            }
        }

        // 站方下架
        if (delTargetPid.value.isNotBlank()) {
            // Shown while delTargetPid is non-blank. Outside taps and the cancel button share a
            // DeleteDismissAction built from delBusy and delTargetPid, and the confirm label reads
            // 处理中… while delBusy is true.
            AlertDialog(
                onDismissRequest = DeleteDismissAction(delBusy, delTargetPid),
                title = { Text("下架这条帖子") },
                text = {
                    Column {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            // Each preset reason fills the text field through SelectReasonAction,
                            // and the user can still edit it afterwards.
                            items(DEL_REASONS.size) { i ->
                                val r = DEL_REASONS[i]
                                Row(
                                    Modifier.clickable(onClick = SelectReasonAction(r, delReason))
                                        .padding(horizontal = 8.dp, vertical = 4.dp),
                                ) { with(ReasonLabel(r)) { Content() } }
                            }
                        }
                        Spacer(Modifier.width(8.dp))
                        // Typed edits pass through DelReasonLimiter instead of writing delReason
                        // directly.
                        OutlinedTextField(
                            value = delReason.value,
                            onValueChange = DelReasonLimiter(delReason),
                            placeholder = { Text("下架理由（会通知发帖人）") },
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                },
                confirmButton = {
                    TextButton(
                        onClick = DeleteConfirmAction(
                            scope, delTargetPid, delReason, delBusy, repo, ctx, posts,
                            sortMode, onlyFollowing, topic, error, loading, refreshing,
                        ),
                    ) { Text(if (delBusy.value) "处理中…" else "确认下架", color = gold) }
                },
                dismissButton = {
                    TextButton(onClick = DeleteDismissAction(delBusy, delTargetPid)) {
                        Text("取消", color = textSecondary)
                    }
                },
            )
        }

        // 闪照付费墙
        if (showFlashPaywall.value) {
            // The confirm button hands route and the flag to OpenWalletAction; an outside tap or
            // 算了 only hides the dialog.
            AlertDialog(
                onDismissRequest = HidePaywallAction(showFlashPaywall),
                title = { Text("闪照需要契币") },
                text = { Text("余额不足，充值后即可查看。") },
                confirmButton = {
                    TextButton(onClick = OpenWalletAction(route, showFlashPaywall)) { Text("去充值", color = gold) }
                },
                dismissButton = {
                    TextButton(onClick = HidePaywallAction(showFlashPaywall)) { Text("算了", color = textSecondary) }
                },
            )
        }

        // 分享：交给系统分享面板
        LaunchedEffect(sharePost.value) {
            // Nothing to share while null; the effect reruns each time sharePost changes.
            val p = sharePost.value ?: return@LaunchedEffect
            // The text is the post's first 80 characters, then post/<id> on the next line; e.g.
            // text "hello" with id "7" gives "hello\npost/7", and null text shares only "post/7".
            val text = listOfNotNull(p.text?.take(80), "post/${p.id}").joinToString("\n")
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            // NEW_TASK lets the chooser start from a context that may not be an activity.
            // runCatching swallows a failed start so the screen keeps running.
            runCatching { ctx.startActivity(Intent.createChooser(send, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            // Clearing the value lets the same post be shared again, since the effect reruns only
            // when the value changes.
            sharePost.value = null
        }

        // The viewer stays open while urls is non-null, and closing it sets them back to null.
        // onFlashEnd keeps its default here.
        val urls = viewerUrls.value
        if (urls != null) {
            // A watermark is passed only when its first part is non-null, and a null second part
            // becomes "".
            val wm = viewerWm.value
            ImageViewer(
                urls = urls,
                startIndex = viewerIndex.value,
                onDismiss = ClearViewerUrlsAction(viewerUrls),
                flashPid = viewerFlashPid.value,
                flashLeft = viewerFlashLeft.value,
                watermark = wm.first?.let { it to wm.second.orEmpty() },
            )
        }

        if (showOnboard.value) {
            // The user's anon name is handed to AuthorPairMapper with each post; it is empty while
            // the profile isn't loaded.
            val myNick = me.value?.anon.orEmpty()
            // Candidates are author pairs, one per distinct first value, with a null second part
            // replaced by "".
            val candidates = posts.value.mapNotNull(AuthorPairMapper(myNick))
                .distinctBy(PairFirstSelector)
                .map { it.first to it.second.orEmpty() }
            // Follow toggles update followedNicks at once, then toggleFollow runs with the prior
            // state (was) and the same set. Leaving the Rules step marks the rules read. Finishing
            // and dismissing mark onboarding done directly, and compose hands both the route and
            // the finish step to OnboardingDialogFinish.
            OnboardingDialog(
                step = onboardStep.value,
                candidates = candidates,
                followed = followedNicks.value,
                onToggleFollow = { nick ->
                    val was = nick in followedNicks.value
                    followedNicks.value = if (was) followedNicks.value - nick else followedNicks.value + nick
                    scope.launch { toggleFollow(repo, was, nick, followedNicks) }
                },
                onStep = { s ->
                    if (onboardStep.value == OnboardStep.Rules) OnboardPrefs.markRulesRead(sp)
                    onboardStep.value = s
                },
                onCompose = OnboardingDialogFinish({ route("compose") }, { OnboardPrefs.markDone(sp); showOnboard.value = false }),
                onFinish = { OnboardPrefs.markDone(sp); showOnboard.value = false },
                onDismiss = {
                    showOnboard.value = false
                    OnboardPrefs.markDone(sp)
                    // 跳过引导时留一张提示卡，除非用户关过
                    if (!sp.getBoolean("hint_closed", false)) {
                        // The hint card appears in the grid as soon as onboardHint is non-null,
                        // tagged with the FirstPost step.
                        onboardStepForHint.value = OnboardStep.FirstPost
                        onboardHint.value = "发第一条" to "一句话也行，一张图也行。有人回复你，这个站才算开始。"
                    }
                },
            )
        }
    }
}

/**
 * A plain text tab that turns gold and bold when selected; clickable comes before padding, so the
 * padded area also takes taps.
 */
@Composable
private fun FeedTab(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        label,
        color = if (selected) gold else textSecondary,
        fontSize = 14.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        modifier = Modifier.clickable(onClick = onClick).padding(horizontal = 8.dp, vertical = 4.dp),
    )
}

/** 话题条：横向一行 FilterChip；展开后列出全部话题。 */
@Composable
private fun TopicStrip(
    topics: MutableState<List<TopicItem>>,
    topic: MutableState<String>,
    expanded: MutableState<Boolean>,
    onPick: (String) -> Unit,
) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The chip row takes the width left beside the expand button, and its items come from
            // TopicChipsRowContent.
            LazyRow(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                content = TopicChipsRowContent(topics, topic),
            )
            IconButton(onClick = { expanded.value = !expanded.value }) {
                Icon(if (expanded.value) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore, null, tint = textSecondary)
            }
        }
        if (expanded.value) {
            val items = topics.value
            // The expanded list is capped at 260dp so it scrolls instead of pushing the feed down.
            // Its first row is the all item, then one row per topic, and a null topic id reaches
            // onPick as "".
            LazyColumn(Modifier.fillMaxWidth().heightIn(max = 260.dp)) {
                item { TopicStripAllItem(this, topic.value, onPick, expanded) }
                items(items.size) { i -> TopicStripItemContent(items, topic.value, { t -> onPick(t.orEmpty()) }, expanded).invoke(this, i) }
            }
        }
    }
}

/** 话题 chip：选中金色描边，可带帖子数。 */
@Composable
internal fun TopicChip(
    label: String,
    selected: Boolean,
    count: Int? = null,
    action: () -> Unit = {},
    onClick: () -> Unit = action,
) {
    // onClick defaults to action, so callers may pass either one. Padding comes before clickable,
    // so the gap around the chip does not take taps.
    Surface(
        shape = RoundedCornerShape(14.dp),
        color = if (selected) gold.copy(alpha = 0.16f) else surfaceDark,
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 3.dp).clickable(onClick = onClick),
    ) {
        // e.g. ("news", 12) shows "#news · 12" and ("全部", null) shows "全部"; a count of 0 drops the
        // number and dims the text unless the chip is selected.
        Text(
            if (count != null && count > 0) "#$label · $count" else if (label == "全部") label else "#$label",
            color = if (selected) gold else if (count == 0) textSecondary.copy(alpha = 0.5f) else textPrimary,
            fontSize = 13.sp,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        )
    }
}

internal typealias TopicChipAction = TopicItemSelect

/**
 * Keys each topic by TopicItemKey alone and ignores the index.
 */
internal fun TopicKeyFunction(): (Int, TopicItem) -> Any = { _, t -> TopicItemKey(t) }

/**
 * Tapping the selected topic clears it to "", and any other tap selects: with "a" selected,
 * tapping "a" gives "" and tapping "b" gives "b".
 */
internal fun TopicChipSelect(tid: String, topicState: MutableState<String>): () -> Unit =
    { topicState.value = if (topicState.value == tid) "" else tid }

@Composable
internal fun TopicChipLabel(item: TopicItem, tid: String) {
    // Falls back to tid when the item has no label.
    Text("#${item.label ?: tid}", fontSize = 12.sp)
}

/**
 * 拉取广场 feed：按排序、只看关注与话题筛选；已标记失效的帖子不再出现。
 * 只采用最近一次请求的结果。
 * 列表为空时显示 loading，否则显示下拉刷新态。
 */
internal fun reload(
    scope: CoroutineScope,
    repo: AppRepository,
    sortMode: MutableState<String>,
    onlyFollowing: MutableState<Boolean>,
    topic: MutableState<String>,
    posts: MutableState<List<Post>>,
    error: MutableState<String>,
    loading: MutableState<Boolean>,
    refreshing: MutableState<Boolean>,
) {
    // Example: tapping 热门 then 最新 quickly starts seq 1 and 2; if 1 finishes last, its result and
    // its flag reset are skipped, and request 2 resets the flags itself.
    val seq = ++reloadSeq
    scope.launch {
        // With posts already shown, the spinner stays hidden and the old cards remain until the
        // result arrives.
        if (posts.value.isEmpty()) loading.value = true else refreshing.value = true
        // Filters are read when the coroutine runs, not at the moment reload was called.
        val result = repo.plaza(
            sort = sortMode.value,
            topic = topic.value,
            mode = if (onlyFollowing.value) "follow" else "all",
        )
        if (seq != reloadSeq) return@launch
        // On failure posts keep their old value and error gets the server message, or a
        // tap-to-retry default when that message is blank.
        result.onSuccess { list ->
            val dead = HomeFeedState.deadIds.value
            // Dead ids are filtered here as well, so the stored list never holds them.
            posts.value = list.filter { it.id.orEmpty() !in dead }
            error.value = ""
            HomeFeedState.loadedOnce.value = true
        }.onFailure { e ->
            error.value = e.errMsg().ifBlank { "加载失败，点此重试" }
        }
        // Both flags are cleared after success or failure, but only by the newest request.
        loading.value = false
        refreshing.value = false
    }
}

/** 最近一次 reload 的序号。 */
private var reloadSeq = 0

/** 点赞 / 取消点赞：先震动，再以服务端返回的数值为准写回。 */
internal fun toggleLike(
    pid: String?,
    haptic: HapticFeedback,
    onBump: (Int, Boolean) -> Unit,
    scope: CoroutineScope,
    liked: MutableState<Boolean>,
    likes: MutableState<Int>,
    isDaily: Boolean,
    repo: AppRepository,
    ctx: Context,
) {
    // A null or blank id returns before any haptic or request.
    val id = pid?.takeIf { it.isNotBlank() } ?: return
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    scope.launch {
        // The callback writes liked and the count from toggleLikeAction, then reports them to
        // onBump as (count, liked), the reverse order.
        toggleLikeAction(repo, id, { l, n ->
            liked.value = l
            likes.value = n
            onBump(n, l)
        }, ctx)
    }
}

/** 投票：成功后用服务端返回的投票结果替换本地 poll。 */
internal fun votePoll(
    pid: String?,
    scope: CoroutineScope,
    repo: AppRepository,
    pollState: MutableState<Poll?>,
    ctx: Context,
    idx: List<Int>,
) {
    // A null or blank id returns before any request.
    val id = pid?.takeIf { it.isNotBlank() } ?: return
    scope.launch {
        // idx is sent as given. The local poll is replaced only when the response carries one, and
        // failures show a toast with the server message or 投票失败.
        repo.votePoll(id, idx)
            .onSuccess { r -> r.poll?.let { pollState.value = it } }
            .onFailure { e -> Toast.makeText(ctx, e.errMsg().ifBlank { "投票失败" }, Toast.LENGTH_SHORT).show() }
    }
}
