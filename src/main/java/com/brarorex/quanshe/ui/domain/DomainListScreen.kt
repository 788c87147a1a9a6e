package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.DomSub as domSub
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 重新拉「我的领地」和「发现」两张表。 */
internal fun reloadDomainList(
    scope: CoroutineScope,
    repo: AppRepository,
    mine: MutableState<List<DomainSummary>>,
    found: MutableState<List<DomainSummary>>,
) {
    scope.launch {
        repo.myDomains().onSuccess { mine.value = it }
        repo.discoverDomains().onSuccess { found.value = it }
    }
}

/** 分组标题：左名右数。 */
@Composable
internal fun GroupHeader(title: String, sub: String) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(title, color = textPrimary, fontSize = 13.sp, modifier = Modifier.weight(1f))
        Text(sub, color = domSub, fontSize = 12.sp)
    }
}

@Composable
internal fun LazyItemScope.DomainHeaderItem(ds: List<DomainSummary>) = DomainGroupHeader(ds)(this)

/** 「我的领地」顶上的费用提示。 */
@Composable
internal fun DomainFeeCalloutItem() {
    Text(
        "建领地、扩容要花星尘；领地等级越高，能收的人越多。",
        color = textSecondary, fontSize = 11.sp,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
    )
}

/** 领地大厅：我的 / 发现两页，建领地、凭码进入、看等级。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DomainListScreen(onOpenDomain: (String) -> Unit, onBack: () -> Unit) {
    val ctx = LocalContext.current
    val repo = ctx.appFrom().repository
    val scope = rememberCoroutineScope()
    val tab = remember { mutableStateOf(0) }
    val mine = remember { mutableStateOf<List<DomainSummary>>(emptyList()) }
    val found = remember { mutableStateOf<List<DomainSummary>>(emptyList()) }
    val showCreate = remember { mutableStateOf(false) }
    val showCode = remember { mutableStateOf(false) }
    val code = remember { mutableStateOf("") }
    // The pieces hand over whole routes ("domain/<id>"); the caller wants the id.
    val onOpen: (String) -> Unit = { route -> onOpenDomain(route.removePrefix("domain/")) }

    LaunchedEffect(Unit) { reloadDomainList(scope, repo, mine, found) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("领地") },
                navigationIcon = { DomainListIconButton(onBack)() },
                actions = {
                    TopBarActions(showCode)(this)
                    TextButton(onClick = OpenCreateDialog(showCreate)) { Text("建领地", color = gold, fontSize = 13.sp) }
                },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            TabRow(selectedTabIndex = tab.value) {
                Tab(selected = tab.value == 0, onClick = SelectFirstTab(tab), text = { Text("我的") })
                Tab(selected = tab.value == 1, onClick = SelectSecondTab(tab), text = { Text("发现") })
            }
            val list = if (tab.value == 0) mine.value else found.value
            if (list.isEmpty()) {
                Text(
                    if (tab.value == 0) "还没有领地，建一块或凭码进一块" else "暂时没有公开的领地",
                    color = domSub, fontSize = 12.sp, modifier = Modifier.padding(24.dp),
                )
            }
            LazyColumn(Modifier.fillMaxSize(), content = DomainListContent(list, tab, onOpen))
        }
    }

    if (showCreate.value) {
        val name = remember { mutableStateOf("") }
        val bio = remember { mutableStateOf("") }
        val mode = remember { mutableStateOf("apply") }
        AlertDialog(
            onDismissRequest = { showCreate.value = false },
            confirmButton = {
                TextButton(onClick = {
                    showCreate.value = false
                    scope.launch { submitDomainCreate(repo, name.value.trim(), bio.value.trim(), mode.value, onOpen, ctx, scope, mine, found) }
                }, enabled = name.value.isNotBlank()) { Text("建", color = gold) }
            },
            dismissButton = { TextButton(onClick = { showCreate.value = false }) { Text("算了", color = domSub) } },
            title = { Text("建一块领地") },
            text = {
                Column {
                    OutlinedTextField(value = name.value, onValueChange = { name.value = it.take(20) }, label = { Text("名字") }, singleLine = true)
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(value = bio.value, onValueChange = { bio.value = it.take(120) }, label = { Text("简介") })
                    Spacer(Modifier.height(8.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        for ((k, label) in listOf("open" to "直接进", "apply" to "收申请", "invite" to "凭邀请")) {
                            FilterChip(selected = mode.value == k, onClick = { mode.value = k }, label = { Text(label) })
                        }
                    }
                }
            },
        )
    }
    if (showCode.value) {
        val onDone: (String) -> Unit = { c ->
            showCode.value = false
            scope.launch { submitDomainJoin(repo, c, onOpen, ctx, scope, mine, found) }
        }
        AlertDialog(
            onDismissRequest = { showCode.value = false },
            confirmButton = { TextButton(onClick = JoinByCodeConfirmClick(onDone, code)) { JoinByCodeButtonLabel(code)(this) } },
            dismissButton = { TextButton(onClick = { showCode.value = false }) { Text("算了", color = domSub) } },
            title = { Text("凭邀请码进领地") },
            text = { OutlinedTextField(value = code.value, onValueChange = JoinByCodeInputChange(code), singleLine = true) },
        )
    }
}
