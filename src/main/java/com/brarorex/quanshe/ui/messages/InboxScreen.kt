package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.NotificationsNone
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Badge
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.InboxItem
import com.brarorex.quanshe.data.model.InboxStack
import com.brarorex.quanshe.ui.common.EmptyState
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Bone as bone
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.util.fullUrl
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * 消息中心：按类型分组的消息栈列表，点开某个栈查看其中的全部条目。
 */
@Composable
fun InboxScreen(
    onBack: (() -> Unit)? = null,
    onOpenPost: (String) -> Unit,
    onOpenDm: (String) -> Unit,
    initialUnread: Int = 0,
    onUnreadChange: (Int) -> Unit = {},
) {
    val ctx = LocalContext.current
    val app = ctx.appFrom()
    val repo = app.repository

    val scope = rememberCoroutineScope()
    var stacks by remember { mutableStateOf<List<InboxStack>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var openStack by remember { mutableStateOf<InboxStack?>(null) }
    var openStackItems by remember { mutableStateOf<List<InboxItem>>(emptyList()) }
    var openStackLoading by remember { mutableStateOf(false) }
    var detailJob by remember { mutableStateOf<Job?>(null) }
    var totalBadge by remember(initialUnread) { mutableIntStateOf(initialUnread) }

    // 点开某个栈时，从总未读数里扣掉该栈的未读，再在后台标记已读
    fun markStackRead(stack: InboxStack) {
        val unreadForStack = stack.unread
        if (unreadForStack <= 0) return
        totalBadge = (totalBadge - unreadForStack).coerceAtLeast(0)
        onUnreadChange(totalBadge)
        scope.launch {
            val key = stack.key ?: return@launch
            repo.inboxRead(key)
        }
    }

    fun fmt(epoch: Double?): String {
        if (epoch == null) return ""
        val now = System.currentTimeMillis() / 1000.0
        val diff = now - epoch
        return when {
            diff < 60 -> "刚刚"
            diff < 3600 -> "${(diff / 60).toInt()}分钟前"
            diff < 86400 -> "${(diff / 3600).toInt()}小时前"
            else -> SimpleDateFormat("MM-dd", Locale.CHINA).format(Date((epoch * 1000).toLong()))
        }
    }

    fun preview(item: InboxItem?, key: String?): String {
        if (item == null) return ""
        return when (key) {
            "dm" -> "${item.anon}：${item.text}"
            "comment" -> "${item.anon} 评论了：${item.snippet}"
            "like" -> "${item.anon} 赞了你的帖子"
            "room" -> item.text ?: ""
            else -> item.text ?: item.snippet ?: ""
        }
    }

    fun reload() = scope.launch {
        loading = true; error = null
        repo.inbox(3).onSuccess { r ->
            // 聊天室的栈不在消息中心里展示
            stacks = r.stacks?.filterNot { it.key == "room" } ?: emptyList()
            totalBadge = stacks.sumOf { it.unread }
            onUnreadChange(totalBadge)
        }.onFailure { error = it.message ?: "加载失败" }
        loading = false
    }

    LaunchedEffect(Unit) { reload() }

    fun openStackDetail(stack: InboxStack) {
        openStack = stack
        markStackRead(stack)
        openStackLoading = true
        openStackItems = stack.items ?: emptyList()
        detailJob?.cancel()
        detailJob = scope.launch {
            // 拉取该栈的完整条目
            val full = when {
                stack.key == "room" -> repo.inboxDetail("room")
                else -> repo.inboxDetail(stack.key ?: "")
            }
            ensureActive()
            full.onSuccess { r -> openStackItems = r.items ?: emptyList() }
            openStackLoading = false
        }
    }

    openStack?.let { stack ->
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(stack.title ?: "") },
                    navigationIcon = { IconButton(onClick = { openStack = null }) { Text("返回") } },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceDarker),
                )
            },
        ) { padding ->
            Box(Modifier.fillMaxSize().padding(padding)) {
                when {
                    openStackLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                    openStackItems.isEmpty() -> EmptyState(icon = Icons.Outlined.NotificationsNone, title = "暂无消息")
                    else -> LazyColumn(Modifier.fillMaxSize().padding(horizontal = 8.dp)) {
                        items(openStackItems) { item ->
                            DetailRow(item, fmt(item.ts)) {
                                when {
                                    !item.pid.isNullOrBlank() -> onOpenPost(item.pid)
                                    item.target == "dm" -> onOpenDm(item.peer ?: "")
                                }
                            }
                        }
                    }
                }
            }
        }
        return
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("消息") },
                navigationIcon = { if (onBack != null) IconButton(onClick = onBack) { Text("返回") } },
                actions = {
                    IconButton(onClick = { reload() }) { Icon(Icons.Outlined.Refresh, "刷新") }
                    IconButton(onClick = { onOpenDm("") }) { Icon(Icons.Outlined.Edit, "发起私信") }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceDarker),
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            when {
                loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                error != null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(error!!, color = textSecondary) }
                stacks.isEmpty() -> Column(
                    Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    EmptyState(
                        icon = Icons.Outlined.NotificationsNone,
                        title = "还没有新消息",
                        subtitle = "赞、评论、@ 你的消息都会出现在这里",
                        actionLabel = "去看看私信",
                        onAction = { onOpenDm("") },
                    )
                }
                else -> LazyColumn(Modifier.fillMaxSize().padding(horizontal = 8.dp, vertical = 4.dp)) {
                    items(stacks) { stack ->
                        StackRow(
                            stack, preview(stack.items?.firstOrNull(), stack.key),
                            fmt(stack.items?.firstOrNull()?.ts ?: stack.latestTs ?: 0.0),
                        ) {
                            openStackDetail(stack)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun StackRow(stack: InboxStack, preview: String, time: String, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(stack.title ?: "", color = textPrimary) },
        supportingContent = {
            Text(
                if (preview.isBlank()) "暂无新消息" else preview,
                color = textSecondary, maxLines = 1,
            )
        },
        leadingContent = { Text(stack.icon ?: "•", style = MaterialTheme.typography.titleMedium) },
        trailingContent = {
            if (stack.unread > 0 && stack.key != "dm") {
                Badge { Text("${stack.unread}") }
            } else {
                Text(time, color = textSecondary, style = MaterialTheme.typography.labelSmall)
            }
        },
        modifier = Modifier.clickable(onClick = onClick),
    )
}

/**
 * 消息栈详情里的单条消息；指向帖子或私信时可点击。
 */
@Composable
private fun DetailRow(item: InboxItem, time: String, onClick: () -> Unit) {
    val clickable = !item.pid.isNullOrBlank() || item.target == "dm"
    ListItem(
        headlineContent = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(item.anon ?: "匿名", color = textPrimary)
                if (item.getTagText() != null) {
                    Spacer(Modifier.width(6.dp))
                    Surface(shape = RoundedCornerShape(6.dp), color = bone.copy(alpha = 0.15f)) {
                        Text(
                            item.getTagText().orEmpty(), maxLines = 1,
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                            style = MaterialTheme.typography.labelSmall, color = bone,
                        )
                    }
                }
            }
        },
        supportingContent = {
            Text(item.text ?: item.snippet ?: "", color = textSecondary, maxLines = 2)
        },
        leadingContent = {
            if (!item.avatar.isNullOrBlank()) {
                AsyncImage(
                    model = fullUrl(item.avatar),
                    contentDescription = null,
                    modifier = Modifier.size(36.dp).clip(RoundedCornerShape(18.dp)),
                )
            } else {
                Surface(
                    modifier = Modifier.size(36.dp),
                    shape = RoundedCornerShape(18.dp),
                    color = surfaceDarker,
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Text((item.anon ?: "?").take(1), color = textSecondary)
                    }
                }
            }
        },
        trailingContent = {
            Text(time, color = textSecondary, style = MaterialTheme.typography.labelSmall)
        },
        modifier = if (clickable) Modifier.clickable(onClick = onClick) else Modifier,
    )
}
