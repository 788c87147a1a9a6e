/*
 * Implements a personality-radar questionnaire that loads questions, collects one answer per
 * question, submits them and shows the returned archetype breakdown. SmTestScreen fetches the test
 * metadata once and owns two pieces of state: meta and the showResult flag. Those decide whether
 * the spinner, an error text, the result view or the quiz view is shown. SmQuizView keeps answers
 * keyed by question id and hands the server result back through onDone, which rewrites meta in
 * place so SmResultView can show it without a reload. Retaking only flips showResult back, so the
 * questions already in meta are reused.
 */
package com.brarorex.quanshe.ui.smtest

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.SmArchetype
import com.brarorex.quanshe.data.model.SmQuestion
import com.brarorex.quanshe.data.model.SmTestMeta
import com.brarorex.quanshe.data.model.SmTestResult
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Bone as bone
import com.brarorex.quanshe.ui.theme.Divider as divider
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.launch

// ═══════════════════════════════════════════════════════════════════
// 人格雷达测试
//
// 流程：拉题(smTestMeta) → 逐题作答 → 提交(smTestSubmit) → 结果页。
// ═══════════════════════════════════════════════════════════════════

private val Sbg = surfaceDarker
private val Scard = surfaceDark
/**
 * Sacc and Stxt are internal rather than private, so other files in this module can reuse the same
 * accent and text colours; the other aliases stay local to this file.
 */
internal val Sacc = iceBlue
internal val Stxt = textPrimary
private val Ssub = textSecondary
private val Sgray = bone
private val Sline = divider

/** 人格雷达主屏：做过 → 结果页；未做 → 答题页。 */
@Composable
fun SmTestScreen(onBack: () -> Unit = {}, onFinished: () -> Unit = {}) {
    val appCtx = LocalContext.current
    val repo = appCtx.appFrom().repository
    val scope = rememberCoroutineScope()

    // meta carries both the question bank and, once the test is done, the result; loading starts
    // true so the spinner shows before the first fetch returns.
    var meta by remember { mutableStateOf<SmTestMeta?>(null) }
    var loading by remember { mutableStateOf(true) }
    var loadErr by remember { mutableStateOf<String?>(null) }
    // 是否处于「结果页」（做过/刚提交 → 看结果；未做 → 答题）
    var showResult by remember { mutableStateOf(false) }

    // 拉题（题库 + 是否已做过）
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the fetch runs once when the screen enters composition and is not
        // repeated on recomposition; leaving and re-entering the screen fetches again.
        try {
            val m = repo.smTestMeta().getOrNull()
            // ok must be exactly true. A null or false ok, and a failed call where getOrNull
            // yields null, all end in the same generic error text.
            if (m != null && m.ok == true) {
                meta = m
                // A null done counts as not done, so the quiz is shown.
                showResult = m.done == true  // 做过直接进结果
            } else {
                loadErr = "加载测试失败，请稍后重试"
            }
        } catch (e: Throwable) {
            // If errMsg() returns a blank string, the fallback text is used, so the message never
            // ends with an empty reason.
            loadErr = "网络异常：${e.errMsg().takeIf { m -> m.isNotBlank() } ?: "未知错误"}"
        } finally {
            // Runs on success, failure and exception alike, so the when below always leaves the
            // spinner branch after the first fetch.
            loading = false
        }
    }

    Box(
        modifier = Modifier.fillMaxSize().background(Sbg),
        contentAlignment = Alignment.TopStart,
    ) {
        // Branch order matters: loading wins over loadErr, loadErr wins over content, and
        // showResult is tested before the plain quiz branch, so a completed test opens on its
        // result.
        when {
            loading -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator(color = Sacc) }
            loadErr != null -> Box(
                Modifier.fillMaxSize().padding(24.dp),
                contentAlignment = Alignment.Center,
            ) { Text(loadErr ?: "", color = Ssub, textAlign = TextAlign.Center) }
            // meta is a delegated state property and cannot be smart-cast, so the !! leans on the
            // meta != null check in this branch's condition.
            showResult && meta != null -> SmResultView(
                meta = meta!!,
                onBack = onBack,
                onRetake = { showResult = false },   // 右上角切回答题（可重测）
            )
            meta != null -> SmQuizView(
                meta = meta!!,
                onBack = onBack,
                onDone = { result ->
                    // 提交成功：就地把 meta 标为已做并带上结果
                    meta = meta!!.copy(done = true, result = result)
                    showResult = true
                    onFinished()
                },
            )
        }
    }
}

// ── 答题页 ─────────────────────────────────────────────────────────

@Composable
private fun SmQuizView(
    meta: SmTestMeta,
    onBack: () -> Unit,
    onDone: (SmTestResult) -> Unit,
) {
    val appCtx = LocalContext.current
    val repo = appCtx.appFrom().repository
    val scope = rememberCoroutineScope()
    // Missing lists become empty. With zero questions, answered 0 < 0 is false, so submit goes
    // ahead with an empty map.
    val questions = meta.questions.orEmpty()
    val options = meta.options.orEmpty()
    // answers[题目 id] = 选项下标
    val answers = remember { mutableStateMapOf<String, Int>() }
    var submitting by remember { mutableStateOf(false) }
    // Reading the state map's size here makes the header counter and the submit check recompute on
    // every pick.
    val answered = answers.size

    Column(Modifier.fillMaxSize()) {
        // 顶栏：返回 + 标题 + 进度
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回", tint = Stxt)
            }
            Column(Modifier.weight(1f)) {
                Text(meta.title ?: "人格雷达", color = Stxt,
                     fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Text(meta.desc ?: "", color = Ssub, fontSize = 11.sp, maxLines = 1)
            }
            // 右上角：已答/总题数
            Text(
                "$answered/${questions.size}",
                color = Sacc, fontSize = 12.sp, fontWeight = FontWeight.Bold,
            )
        }

        Column(
            Modifier.fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 14.dp),
        ) {
            Spacer(Modifier.height(4.dp))
            Text(
                "请对每句话选择你的同意程度。没有对错，照实选就好。",
                color = Sgray, fontSize = 12.sp, lineHeight = 18.sp,
            )
            Spacer(Modifier.height(10.dp))

            // qi + 1 gives 1-based numbering on the cards.
            questions.forEachIndexed { qi, q ->
                SmQuestionCard(
                    index = qi + 1,
                    question = q,
                    options = options,
                    selected = q.id?.let { answers[it] },
                    onPick = { optIdx -> answers[q.id ?: ""] = optIdx },
                )
            }

            Spacer(Modifier.height(16.dp))
            // The click checks the answered count against the question count; the map holds one
            // entry per picked id, so repeated taps on the same question do not advance the count.
            Button(
                enabled = !submitting,
                onClick = {
                    if (submitting) return@Button
                    if (answered < questions.size) {
                        Toast.makeText(
                            appCtx, "还有 ${questions.size - answered} 题未答，请全部作答",
                            Toast.LENGTH_SHORT,
                        ).show()
                        return@Button
                    }
                    submitting = true
                    scope.launch {
                        try {
                            // toMap copies the answers into a plain map, so taps made while the
                            // request is in flight do not change what is sent.
                            repo.smTestSubmit(answers.toMap())
                                .onSuccess { result ->
                                    if (result.ok == true || result.archetypes != null) {
                                        onDone(result)
                                    } else {
                                        Toast.makeText(appCtx, "提交失败，请重试", Toast.LENGTH_SHORT).show()
                                    }
                                }
                                .onFailure { e ->
                                    Toast.makeText(
                                        appCtx, "提交失败：${e.message ?: "网络异常"}",
                                        Toast.LENGTH_SHORT,
                                    ).show()
                                }
                        } catch (e: Throwable) {
                            // Catches anything thrown by the submit call itself or inside the
                            // success and failure callbacks, including onDone.
                            Toast.makeText(
                                appCtx, "提交出错：${e.errMsg().takeIf { m -> m.isNotBlank() } ?: "未知异常"}",
                                Toast.LENGTH_SHORT,
                            ).show()
                        } finally {
                            // Re-enables the button on every path, so a failed submit can be
                            // retried.
                            submitting = false
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Sacc),
            ) {
                Text(
                    if (submitting) "计算中…" else "提交 · 看结果",
                    color = Color(0xFF0B0A0E),
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(Modifier.height(48.dp))
        }
    }
}

/**
 * Renders one question and its shared option labels as tappable rows. The chosen index comes in as
 * selected, and taps go out through onPick, so the card keeps no state of its own and the caller's
 * answers map stays the single source.
 */
@Composable
private fun SmQuestionCard(
    index: Int,
    question: SmQuestion,
    options: List<String>,
    selected: Int?,
    onPick: (Int) -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp),
        shape = RoundedCornerShape(14.dp),
        color = Scard,
    ) {
        Column(Modifier.padding(14.dp)) {
            Text(
                "$index. ${question.text ?: ""}",
                color = Stxt, fontSize = 13.sp, lineHeight = 19.sp,
            )
            Spacer(Modifier.height(10.dp))
            // 选项列表，选中项高亮
            options.forEachIndexed { oi, label ->
                val sel = selected == oi
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 3.dp)
                        .clickable { onPick(oi) },
                    shape = RoundedCornerShape(10.dp),
                    color = if (sel) Sacc.copy(alpha = 0.18f) else Sbg,
                    border = BorderStroke(
                        1.dp, if (sel) Sacc else Sline.copy(alpha = 0.5f),
                    ),
                ) {
                    Row(
                        Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            label,
                            modifier = Modifier.weight(1f),
                            color = Stxt, fontSize = 12.sp,
                        )
                        // A dot at the row end repeats the selection cue beside the tint.
                        if (sel) Text("●", color = Sacc, fontSize = 10.sp)
                    }
                }
            }
        }
    }
}

// ── 结果页 ──────────────────────────────────────────────────────────

@Composable
private fun SmResultView(
    meta: SmTestMeta,
    onBack: () -> Unit,
    onRetake: () -> Unit,
) {
    // r can be null when the server marks the test done without a result; then the headline shows
    // "—" and no bars are drawn.
    val r = meta.result
    val arches = r?.archetypes.orEmpty()
    val top = r?.top

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回", tint = Stxt)
            }
            Column(Modifier.weight(1f)) {
                Text(meta.title ?: "人格雷达", color = Stxt,
                     fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Text("我的属性卡", color = Ssub, fontSize = 11.sp)
            }
            // 右上角：重测（切回答题页）
            TextButton(onClick = onRetake) { Text("重测", color = Sacc) }
        }

        Column(
            Modifier.fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
        ) {
            Spacer(Modifier.height(8.dp))
            // 顶部：主属性（大字）
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                color = Scard,
                border = BorderStroke(1.dp, Sacc.copy(alpha = 0.5f)),
            ) {
                Column(Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("你的主属性", color = Ssub, fontSize = 12.sp)
                    Spacer(Modifier.height(6.dp))
                    Text(
                        top?.name ?: "—",
                        color = Sacc, fontSize = 34.sp, fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        top?.desc ?: "",
                        color = Ssub, fontSize = 12.sp,
                        textAlign = TextAlign.Center, lineHeight = 18.sp,
                    )
                    // The share line and its spacer appear only when the top archetype has a pct.
                    top?.pct?.let {
                        Spacer(Modifier.height(12.dp))
                        Text("占比 ${it}%", color = Stxt, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            Spacer(Modifier.height(16.dp))
            Text("完整画像", color = Stxt, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))

            // 各原型占比条
            arches.forEach { a -> ArchetypeRow(a) }

            // The timestamp line is skipped for a null or blank ts.
            r?.ts?.takeIf { it.isNotBlank() }?.let {
                Spacer(Modifier.height(12.dp))
                Text("测试时间 $it", color = Sgray, fontSize = 11.sp)
            }
            Spacer(Modifier.height(40.dp))
        }
    }
}

/**
 * Draws one archetype as a name, its percentage, a proportional bar and an optional description
 * below.
 */
@Composable
private fun ArchetypeRow(a: SmArchetype) {
    // A null pct is treated as 0, which shows "0%" and an empty bar.
    val pct = (a.pct ?: 0)
    Column(Modifier.fillMaxWidth().padding(vertical = 5.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(a.name ?: "", modifier = Modifier.weight(1f), color = Stxt, fontSize = 13.sp)
            Text("${pct}%", color = Sacc, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(4.dp))
        // 比例条
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .background(Sline.copy(alpha = 0.4f), RoundedCornerShape(4.dp)),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction = pct / 100f)
                    .height(8.dp)
                    .background(Sacc, RoundedCornerShape(4.dp)),
            )
        }
        // The description line is drawn only for non-blank text.
        a.desc?.takeIf { it.isNotBlank() }?.let {
            Spacer(Modifier.height(3.dp))
            Text(it, color = Ssub, fontSize = 11.sp, lineHeight = 15.sp)
        }
    }
}
