/*
 * Shows a full-screen chooser where the user picks one branch from a list fetched through the app
 * repository, then saves that choice and hands the saved abbreviation and name back to the caller.
 * BranchPickerScreen owns all of the state. It loads the list once on entry and then shows a
 * spinner, an error with a retry button, or a two-column grid of BranchCard tiles, with the tapped
 * abbreviation kept in sel. The confirm button sends sel to repo.pickBranch, and onPicked runs
 * only after that call succeeds. BranchPickGate wraps the screen in a gradient backdrop without a
 * skip option, and the top-level load repeats the loading routine against state holders owned by
 * the caller.
 */
package com.brarorex.quanshe.ui.branch

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.errMsg
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.BranchItem
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.launch

/**
 * 属性选择页。
 *
 * <p>布局：2×2 卡片网格（可垂直滚动）。选中态高亮，"当前"打"当前"小标。
 *
 * @param currentAbbr   当前属性字母，null 表示尚未选择
 * @param canSkip       是否显示"稍后"入口
 * @param title         主标题文案（可外部定制）
 * @param subtitle      副标题文案（可外部定制）
 * @param onPicked      保存成功回调（含 abbr 和中文 name）
 * @param onSkip        用户选择稍后（canSkip 为 true 时才显示）
 */
@Composable
fun BranchPickerScreen(
    currentAbbr: String? = null,
    canSkip: Boolean = false,
    title: String = "确认你的属性",
    subtitle: String = "头像右下角的字母就是你的属性标识。\n以前的属性是按测试题推算的，可能并不准 —— 这次请你亲自选一次。",
    onPicked: (abbr: String, name: String) -> Unit = { _, _ -> },
    onSkip: () -> Unit = {},
) {
    // The repository is looked up from the current context on every recomposition rather than
    // passed in as a parameter.
    val repo = appFrom(LocalContext.current).repository
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()

    // All screen state is remembered, so it survives recomposition but resets when the screen
    // leaves and re-enters composition. loading starts as true, so the first frame shows the
    // spinner before the fetch begins.
    var items by remember { mutableStateOf<List<BranchItem>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var loadErr by remember { mutableStateOf<String?>(null) }
    // An empty sel means nothing is chosen yet, and the button label and enabled checks test it
    // with isBlank.
    var sel by remember { mutableStateOf("") }
    var err by remember { mutableStateOf<String?>(null) }
    var saving by remember { mutableStateOf(false) }

    // Fetches the list as a Result: success replaces items, while failure sets a fixed message and
    // leaves any earlier items untouched. loadErr is cleared first so the error view drops out
    // while the spinner shows, and loading is reset after either outcome.
    suspend fun load() {
        loading = true; loadErr = null
        val r = repo.branches()
        r.onSuccess { items = it }.onFailure { loadErr = "属性列表加载失败，请检查网络后重试" }
        loading = false
    }

    // Because it is keyed on Unit, the effect runs load once when the screen enters composition
    // and recomposition does not restart it. Later reloads come only from the retry button.
    LaunchedEffect(Unit) {
        load()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(surfaceDarker),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("♛", color = gold, fontSize = 34.sp)
            Spacer(Modifier.height(10.dp))
            Text(
                title,
                color = textPrimary, fontSize = 21.sp, fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                subtitle,
                color = textSecondary, fontSize = 12.5.sp,
                lineHeight = 19.sp, textAlign = TextAlign.Center,
            )

            Spacer(Modifier.height(22.dp))

            // The conditions are checked in order, so a load in progress hides both a stale error
            // and the grid.
            if (loading) {
                Box(modifier = Modifier.fillMaxWidth().height(160.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = gold, strokeWidth = 2.dp)
                }
            } else if (loadErr != null) {
                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(loadErr ?: "", color = textSecondary, fontSize = 13.sp, textAlign = TextAlign.Center)
                    Spacer(Modifier.height(12.dp))
                    // Retry runs load in the remembered scope, which is cancelled if the screen
                    // leaves composition.
                    TextButton(onClick = { scope.launch { load() } }) {
                        Text("重试", color = gold, fontSize = 13.sp)
                    }
                }
            } else {
                // ---- 2×2 卡片网格 ----
                val rows = items.chunked(2)
                // chunked(2) splits items into rows of two. Five items give rows of 2, 2 and 1,
                // and an empty list gives no rows and no cards.
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    for (row in rows) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            for (it in row) {
                                // A card counts as selected when its abbreviation equals sel.
                                // Tapping a card replaces sel and clears any earlier save error.
                                val isSel = sel == it.abbr
                                // The current tag needs a non-null currentAbbr, so a user with no
                                // branch yet sees no tag on any card.
                                val isCur = currentAbbr != null && currentAbbr == it.abbr
                                // Tapping a card whose abbr is null sets sel to the empty string,
                                // so the confirm button stays disabled.
                                BranchCard(
                                    item = it,
                                    selected = isSel,
                                    isCurrent = isCur,
                                    onClick = {
                                        sel = it.abbr ?: ""
                                        err = null
                                    },
                                    modifier = Modifier.weight(1f),
                                )
                            }
                            // An odd last row gets a weighted spacer in its empty slot, so its
                            // single card keeps half the width instead of stretching across the
                            // whole row.
                            if (row.size == 1) Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
            }

            // Shows the message from a blank-selection tap or a failed save until the next card
            // tap or save attempt clears it.
            err?.let {
                Spacer(Modifier.height(12.dp))
                Text(it, color = Color(0xFFFF8B7A), fontSize = 12.sp)
            }

            Spacer(Modifier.height(20.dp))

            // ---- 操作按钮 ----
            val disabled = sel.isBlank() || saving || loading
            // The button is disabled while nothing is chosen, during a save, or while the list is
            // loading. If onClick fires with a blank selection anyway, it sets a prompt message
            // instead of saving.
            Button(
                onClick = {
                    if (sel.isBlank()) { err = "请先选一个属性"; return@Button }
                    saving = true; err = null
                    val picked = sel
                    scope.launch {
                        // picked is copied from sel before the launch, so the save and the
                        // fallbacks below use the choice made at tap time even if sel changes
                        // while the request runs.
                        val r = repo.pickBranch(picked)
                        // How the name falls back: if the response has no branchName and items
                        // holds an entry whose abbr equals picked, that entry's name is used. If
                        // neither exists, the name is the empty string.
                        r.onSuccess { d ->
                            // 后端未返回 name 时用本地 items 反查
                            val n = d.branchName ?: items.firstOrNull { it.abbr == picked }?.name ?: ""
                            // saving is reset before onPicked runs, so the button works again if
                            // the caller keeps this screen on display.
                            saving = false
                            // The abbreviation falls back in order: the backend's branchAbbr, then
                            // branchAbbrCamel, then the branch picked when saving. This way the
                            // callback always receives a non-null value.
                            onPicked(d.branchAbbr ?: d.branchAbbrCamel ?: picked, n)
                        }
                        // On failure, saving is reset and the text from errMsg is shown, or a
                        // default message when that text is blank. The selection is kept so the
                        // user can simply tap again.
                        r.onFailure { saving = false; err = errMsg(it).ifBlank { "保存失败，请重试" } }
                    }
                },
                enabled = !disabled,
                modifier = Modifier.fillMaxWidth().height(46.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = gold,
                    contentColor = Color(0xFF1A1014),
                    disabledContainerColor = Color(0xFF2A2A33),
                    disabledContentColor = Color(0xFF6B6B72),
                ),
            ) {
                // The label shows progress while saving and a prompt when nothing is chosen.
                // Otherwise it shows the chosen abbreviation, for example "确认选择 X" when sel is X.
                Text(
                    if (saving) "保存中…" else (if (sel.isBlank()) "请选择你的属性" else "确认选择 $sel"),
                    fontSize = 14.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp,
                )
            }
            // The skip link appears only when canSkip is true, and it calls onSkip without saving
            // anything.
            if (canSkip) {
                Spacer(Modifier.height(6.dp))
                TextButton(onClick = onSkip) { Text("稍后再选", color = textSecondary, fontSize = 12.sp) }
            }
            Spacer(Modifier.height(14.dp))
            Text("选定后不会再次询问，日后可在资料页修改", color = Color(0xFF6B6B72), fontSize = 11.sp, textAlign = TextAlign.Center)
        }
    }
}

/** 单张属性卡片：徽章 + 中文名 + 简介 + 当前标记。 */
@Composable
private fun BranchCard(
    item: BranchItem,
    selected: Boolean,
    isCurrent: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The whole card is the click target. Selection changes both the fill colour and the border,
    // and the border turns gold.
    Surface(
        modifier = modifier.clickable { onClick() },
        shape = RoundedCornerShape(12.dp),
        color = if (selected) Color(0x21D4AF37) else Color(0x0AFFFFFF),
        border = BorderStroke(1.dp, if (selected) gold else Color(0x17FFFFFF)),
    ) {
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp)) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The very large corner radius makes the badge a pill whatever its height. A null
                // abbr renders as empty text.
                Box(
                    modifier = Modifier
                        .background(gold, RoundedCornerShape(999.dp))
                        .padding(horizontal = 7.dp, vertical = 2.dp),
                ) {
                    Text(
                        item.abbr ?: "",
                        color = Color(0xFF1A1014),
                        fontSize = 11.sp, fontWeight = FontWeight.ExtraBold,
                    )
                }
                Spacer(Modifier.width(7.dp))
                Text(
                    item.name ?: "",
                    color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                )
                // The weighted spacer pushes the "当前" tag to the far end of the row, and it is
                // added only when the tag is shown.
                if (isCurrent) {
                    Spacer(Modifier.weight(1f))
                    Text(
                        "当前",
                        color = Color(0xFFEFD789),
                        fontSize = 10.sp,
                        modifier = Modifier
                            .background(Color(0x1FD4AF37), RoundedCornerShape(999.dp))
                            .padding(horizontal = 6.dp, vertical = 1.dp),
                    )
                }
            }
            Spacer(Modifier.height(5.dp))
            // A null desc renders as empty text, so the card keeps the same structure when the
            // description is missing.
            Text(
                item.desc ?: "",
                color = textSecondary, fontSize = 11.5.sp,
                lineHeight = 18.sp,
            )
        }
    }
}

/**
 * 全屏属性选择 gate。
 *
 * 等同 {@link BranchPickerScreen} 但带全屏渐变背景，不提供"稍后"入口（必须选）。
 */
@Composable
fun BranchPickGate(
    currentAbbr: String? = null,
    onDone: (abbr: String, name: String) -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xF7100E14), Color(0xF70A0A0C)))),
    ) {
        // Forwards onDone as onPicked and forces canSkip to false, so no skip link is offered and
        // onDone fires only after a successful save. The title and subtitle keep their defaults.
        BranchPickerScreen(currentAbbr = currentAbbr, canSkip = false, onPicked = onDone)
    }
}

// The screen's load as a top-level helper for BranchPickerLoadCoroutine: loadErr is cleared at the
// start, so a retry shows the spinner rather than the stale error.
internal suspend fun load(
    repo: AppRepository,
    loading: MutableState<Boolean>,
    loadErr: MutableState<String>,
    items: MutableState<List<BranchItem>>,
) {
    // Works on state holders owned by the caller, so the results appear wherever those holders are
    // read. Here an empty loadErr means there is no error.
    loading.value = true; loadErr.value = ""
    val r = repo.branches()
    // On failure, items keeps its previous value and only the message changes. loading is cleared
    // after either outcome.
    r.onSuccess { items.value = it }.onFailure { loadErr.value = "属性列表加载失败，请检查网络后重试" }
    loading.value = false
}
