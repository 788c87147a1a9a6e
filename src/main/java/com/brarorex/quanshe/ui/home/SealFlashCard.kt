/*
 * Shows a media item hidden behind a seal. A tap asks the repository to open it, the media is
 * shown, and a five-second countdown runs once it has loaded. The view is then reported, the media
 * burns away, and a destroyed notice takes its place. All card state lives in remembered
 * MutableStates that openSeal, the LaunchedEffect and the media callbacks write to, and every
 * animation and branch of the layout reads from it. The card moves through SEALED, OPENING,
 * REVEALED, BURNING and DESTROYED in that order, and falls back to SEALED when opening fails or is
 * refused.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.util.fullUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.HttpException

/**
 * 限时解封卡片。
 *
 * 状态机：
 *  SEALED（羊皮纸底 + 蜡封/快门图标）→ 点击开启 → OPENING → REVEALED（真媒体）→ 倒计时 5s → BURNING → DESTROYED。
 *
 * 媒体加载就绪（AsyncImage Success 或 VideoPlayer onReady）后才开始倒计时；
 * 加载超时或失败时不计时，显示失败提示并可重试。
 */

/** REVEALED 阶段等待媒体就绪的最长时间。 */
private const val SEAL_LOAD_TIMEOUT_MS = 15_000L

/** 解封后可查看的秒数，也是倒计时时长。 */
private const val SEAL_VIEW_SECONDS = 5

/**
 * Card background for every state except DESTROYED; it is public, unlike the other colour here.
 */
val SealBlack = Color(0xFF0A0A0C)
/**
 * Background used only once the card reaches DESTROYED.
 */
private val SealDeadBg = Color(0xFF141418)

/**
 * 限时解封主卡。
 *
 * REVEALED 阶段仅在媒体就绪后开始倒计时，
 * 加载期间显示加载态（"加载中…计时未开始" / "加载失败 · 未消耗时长" + 重试）。
 */
@Composable
fun SealFlashCard(
    pid: String,
    idx: Int,
    isVideo: Boolean,
    mediaCount: Int = 1,
    onPaywall: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The repository is reached through the context's appFrom(); both the open call and the view
    // report go through it.
    val repo = LocalContext.current.appFrom().repository
    // Kept so openSeal can show toasts from its coroutine after the composable has returned.
    val ctx = LocalContext.current
    // Coroutines started here are cancelled when the card leaves composition, so a pending open
    // request does not outlive the card.
    val scope = rememberCoroutineScope()

    // All state below is keyed on pid and idx, so showing a different item resets the card to
    // SEALED with no URL, full progress and cleared load flags.
    val sealState = remember(pid, idx) { mutableStateOf(SealCardState.SEALED) }
    val mediaUrl = remember(pid, idx) { mutableStateOf<String?>(null) }
    // 1f→0f 为倒计时剩余比例。
    val progress = remember(pid, idx) { mutableStateOf(1f) }
    // 媒体是否已加载就绪；为 true 才开始倒计时。
    val mediaReady = remember(pid, idx) { mutableStateOf(false) }
    // 媒体加载失败：显示失败提示与重试按钮，不计时。
    val mediaFailed = remember(pid, idx) { mutableStateOf(false) }
    // 点重试时自增，使媒体重新加载并重新进入 LaunchedEffect。
    val retrySeed = remember(pid, idx) { mutableIntStateOf(0) }

    // The state animations below are driven by their target values only, so each one runs whenever
    // sealState changes; for example, entering BURNING starts burnFade (400 ms) and ashVeil (300
    // ms) together.
    val sealScale by animateFloatAsState(
        targetValue = if (sealState.value == SealCardState.REVEALED || sealState.value == SealCardState.BURNING) 1.2f else 1f,
        animationSpec = tween(300, easing = LinearEasing),
        label = "sealScale",
    )
    val sealAlpha by animateFloatAsState(
        targetValue = if (sealState.value == SealCardState.REVEALED || sealState.value == SealCardState.BURNING) 0f else 1f,
        animationSpec = tween(300, easing = LinearEasing),
        label = "sealAlpha",
    )
    // Multiplied with burnFade at the media box. In BURNING both targets are 0, so the media fades
    // out on both factors at once.
    val mediaAlpha by animateFloatAsState(
        targetValue = if (sealState.value == SealCardState.REVEALED) 1f else 0f,
        animationSpec = tween(500),
        label = "mediaAlpha",
    )
    // Its 400 ms tween is shorter than the 460 ms BURNING delay, so the fade has finished before
    // the card switches to DESTROYED.
    val burnFade by animateFloatAsState(
        targetValue = if (sealState.value == SealCardState.BURNING || sealState.value == SealCardState.DESTROYED) 0f else 1f,
        animationSpec = tween(400, easing = LinearEasing),
        label = "burnFade",
    )
    // 燃烧时的灰色蒙层
    val ashVeil by animateFloatAsState(
        targetValue = if (sealState.value == SealCardState.BURNING) 0.55f else 0f,
        animationSpec = tween(300, easing = LinearEasing),
        label = "ashVeil",
    )

    // Keyed on state, retrySeed and mediaReady, so a state change, a retry or a late load cancels
    // any running wait or countdown and starts over. A countdown cancelled part way never reaches
    // the report below.
    LaunchedEffect(sealState.value, retrySeed.intValue, mediaReady.value) {
        // 仅 REVEALED 态计时；BURNING 态稍候转为 DESTROYED。
        if (sealState.value != SealCardState.REVEALED) {
            // BURNING is reached only from the end of a full countdown. It is entered exactly
            // once, because the state key does not change again until this branch sets DESTROYED.
            if (sealState.value == SealCardState.BURNING) {
                // If the card leaves composition or the state changes during this wait, the effect
                // is cancelled and DESTROYED is not set.
                delay(460) // 等燃烧动效结束后销毁
                sealState.value = SealCardState.DESTROYED
            }
            // SEALED, OPENING and DESTROYED do nothing here; only REVEALED waits for media.
            return@LaunchedEffect
        }
        // 等待媒体就绪或失败；超时返回 null。
        val ready = withTimeoutOrNull(SEAL_LOAD_TIMEOUT_MS) {
            // Suspends until either flag is true. If the media became ready before this effect
            // started, first returns at once.
            snapshotFlow { mediaReady.value || mediaFailed.value }.first { it }
            // Tells success from failure after the wait, since the flow only reports that one of
            // the two flags turned true.
            mediaReady.value
        }
        // null means the 15 s timeout expired and false means a load error; both leave progress at
        // 1 and show the retry prompt. A success that arrives after the timeout still sets
        // mediaReady, which restarts this effect and starts the countdown.
        if (ready != true) {
            // 超时或加载失败：不计时，进入失败态等待重试。
            mediaFailed.value = true
            // The state stays REVEALED and mediaFailed is not an effect key, so this effect only
            // runs again when retrySeed changes or the media becomes ready.
            return@LaunchedEffect
        }
        // 媒体已就绪 → 开始倒计时。
        animate(1f, 0f, animationSpec = tween(SEAL_VIEW_SECONDS * 1000, easing = LinearEasing)) { v, _ ->
            progress.value = v
        }
        // 倒计时跑满后上报观看时长。
        repo.flashTick(pid, SEAL_VIEW_SECONDS.toDouble())
        // Reached only after the full countdown and the report; the new state key restarts this
        // effect in the BURNING branch.
        sealState.value = SealCardState.BURNING
    }

    // The whole card is the tap target, but only while it is SEALED, so taps during opening,
    // viewing or after destruction are ignored.
    Box(
        modifier
            .clip(RoundedCornerShape(12.dp))
            .background(if (sealState.value == SealCardState.DESTROYED) SealDeadBg else SealBlack)
            .clickable(enabled = sealState.value == SealCardState.SEALED) {
                // openSeal is not composable, so the state holders are passed in and it writes to
                // them directly.
                openSeal(scope, sealState, repo, pid, idx, ctx, mediaUrl, mediaReady, mediaFailed, onPaywall)
            }
    ) {
        // 羊皮纸底纹
        if (sealState.value == SealCardState.SEALED || sealState.value == SealCardState.OPENING) {
            // The parchment and the seal icon are shown only before the media is revealed.
            ParchmentGrain(Modifier.matchParentSize())
        }
        // 视频卡的金色光晕
        if (isVideo && (sealState.value == SealCardState.SEALED || sealState.value == SealCardState.OPENING)) {
            Box(
                Modifier
                    .matchParentSize()
                    .background(
                        Brush.radialGradient(
                            colors = listOf(gold.copy(alpha = 0.055f), Color.Transparent)
                        )
                    )
            )
        }

        // 蜡封 / 快门图标（程序化 Canvas）
        if (sealState.value == SealCardState.SEALED || sealState.value == SealCardState.OPENING) {
            // A 34 dp box, so the icon radius r is 17 dp; during OPENING the alpha is cut to 70 %
            // as a pressed look.
            Box(
                Modifier
                    .align(Alignment.Center)
                    .size(34.dp)
                    .alpha(sealAlpha * if (sealState.value == SealCardState.OPENING) 0.7f else 1f)
                    .scale(sealScale)
            ) {
                if (isVideo) ShutterMark(Modifier.fillMaxSize())
                else WaxSealMark(Modifier.fillMaxSize())
            }
        }

        // 解封后的真媒体；retrySeed 变化时重建
        if (mediaUrl.value != null && (sealState.value == SealCardState.REVEALED || sealState.value == SealCardState.BURNING)) {
            // Visible only when a URL exists and the state is REVEALED or BURNING, so SEALED and
            // OPENING never compose the media.
            Box(Modifier.matchParentSize().alpha(mediaAlpha * burnFade)) {
                // Bumping retrySeed changes this key, which throws away the old player or image
                // and builds a new one that loads from scratch.
                key(retrySeed.intValue) {
                    if (isVideo) VideoPlayer(
                        mediaUrl.value!!,
                        Modifier.fillMaxSize(),
                        onReady = {
                            mediaReady.value = true
                            mediaFailed.value = false
                        },
                        onFailure = { mediaFailed.value = true },
                    )
                    else AsyncImage(
                        model = mediaUrl.value,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        onState = { st ->
                            when (st) {
                                is AsyncImagePainter.State.Success -> {
                                    // Setting this restarts the LaunchedEffect through its
                                    // mediaReady key, and that starts the countdown.
                                    mediaReady.value = true
                                    // Clears a failure set earlier by a timeout or error, so the
                                    // prompt disappears once a late load succeeds.
                                    mediaFailed.value = false
                                }
                                is AsyncImagePainter.State.Error -> mediaFailed.value = true
                                else -> Unit
                            }
                        },
                        contentScale = ContentScale.Crop,
                    )
                }
            }
            // 加载中 / 加载失败提示：媒体未就绪前倒计时尚未开始。
            if (sealState.value == SealCardState.REVEALED && !mediaReady.value) {
                // The overlay covers the media only while it is REVEALED and not yet ready; it
                // disappears the moment mediaReady turns true.
                Column(
                    Modifier.align(Alignment.Center).padding(8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // mediaFailed is set by the timeout branch, by a load error, or by the video's
                    // onFailure callback.
                    if (mediaFailed.value) {
                        Text(
                            "加载失败 · 未消耗时长",
                            color = gold.copy(alpha = 0.9f),
                            fontSize = 9.sp,
                            textAlign = TextAlign.Center,
                        )
                        Spacer(Modifier.height(4.dp))
                        Text(
                            "点此重试",
                            color = Color.White.copy(alpha = 0.9f),
                            fontSize = 9.sp,
                            modifier = Modifier.clickable {
                                // Both flags are cleared before the seed changes, so the restarted
                                // effect waits afresh instead of reading a stale failure.
                                mediaFailed.value = false
                                mediaReady.value = false
                                // Changing the seed restarts the LaunchedEffect even though the
                                // state is still REVEALED. Through the key block, it also rebuilds
                                // the media.
                                retrySeed.intValue++
                            },
                        )
                    } else {
                        Text(
                            "加载中… 计时未开始",
                            color = gold.copy(alpha = 0.75f),
                            fontSize = 9.sp,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
            // 燃烧时的灰色蒙层
            if (ashVeil > 0f) Box(Modifier.matchParentSize().background(Color(0xFF8A8A8A).copy(alpha = ashVeil)))
        }

        // 顶部倒计时进度条
        if (sealState.value == SealCardState.REVEALED || sealState.value == SealCardState.BURNING) {
            // A faint full-width track drawn under the gold bar.
            Box(Modifier.align(Alignment.TopCenter).fillMaxWidth().height(2.dp).background(Color.White.copy(alpha = 0.06f)))
            // The width follows progress; for example, 2 s into the 5 s countdown progress is 0.6,
            // so the bar spans 60 % of the card. Before the media is ready, progress stays at 1
            // and the bar is full.
            Box(
                Modifier.align(Alignment.TopCenter).fillMaxWidth(progress.value.coerceIn(0f, 1f)).height(2.dp)
                    .background(gold.copy(alpha = 0.8f))
            )
        }

        // 媒体类型与解封提示
        if (sealState.value == SealCardState.SEALED || sealState.value == SealCardState.OPENING) {
            Column(Modifier.align(Alignment.TopEnd).padding(6.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
                // The count suffix appears only for more than one item; mediaCount 3 on a video
                // gives "VIDEO ×3", and 1 gives "VIDEO".
                Text(
                    (if (isVideo) "VIDEO" else "PHOTO") + if (mediaCount > 1) " ×$mediaCount" else "",
                    color = gold.copy(alpha = 0.55f), fontSize = 8.sp, fontWeight = FontWeight.Medium, letterSpacing = 1.5.sp
                )
                Text(
                    if (sealState.value == SealCardState.OPENING) "解印中…" else "限时解封",
                    color = gold.copy(alpha = 0.32f), fontSize = 7.sp, letterSpacing = 1.sp
                )
            }
        }

        // 已销毁
        if (sealState.value == SealCardState.DESTROYED) {
            // DESTROYED is final; nothing in this card moves it back to SEALED unless pid or idx
            // changes and resets the remembered state.
            Column(Modifier.align(Alignment.Center).padding(8.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Text("CONTRACT DESTROYED", color = textSecondary.copy(alpha = 0.5f), fontSize = 8.sp, letterSpacing = 2.sp, textAlign = TextAlign.Center)
                Spacer(Modifier.height(3.dp))
                Text("契约已销毁", color = textSecondary.copy(alpha = 0.38f), fontSize = 7.sp, letterSpacing = 1.sp, textAlign = TextAlign.Center)
            }
        }
    }
}

// ── 羊皮纸底纹 ──
@Composable
private fun ParchmentGrain(modifier: Modifier = Modifier) {
    Canvas(modifier) {
        // 中心微亮、四周渐暗的径向渐变。
        val cx = size.width / 2f; val cy = size.height / 2f
        // The gradient centre defaults to the middle of the canvas, and its radius is 70 % of the
        // shorter side, so the corners fall into the solid outer colour.
        drawRect(
            brush = Brush.radialGradient(
                colors = listOf(gold.copy(alpha = 0.05f), Color(0xFF0E0E10).copy(alpha = 0.75f), Color(0xFF0E0E10)),
                radius = size.minDimension * 0.7f,
            ),
            topLeft = Offset.Zero, size = size,
        )
        // 1px 噪点
        repeat(28) {
            // 28 one-pixel dots placed along a diagonal. When it is 0 the dot sits at x 0 and y
            // 27/28 of the height, near the bottom-left corner, and when it is 27 it sits at x
            // 27/28 of the width and y 0, near the top-right corner.
            drawRect(Color.White.copy(alpha = 0.035f), topLeft = Offset(cx * 2f * it / 28f, cy * 2f * (27 - it) / 28f), size = Size(1f, 1f))
        }
    }
}

// ── 蜡封图标（程序化 Canvas）──
// 菱形边框 + 内圆环 + 圆心 + 4 角珠

@Composable
private fun WaxSealMark(modifier: Modifier = Modifier, tint: Color = gold) {
    Canvas(modifier) {
        val w = size.width; val h = size.height; val cx = w / 2f; val cy = h / 2f
        // r is half the shorter side, so the mark stays round in a non-square box; the stroke is 1
        // dp whatever the size.
        val r = minOf(w, h) / 2f; val sw = 1.dp.toPx()
        // 菱形边框
        val edge = Path(); val e = r * 0.74f
        // The diamond's corners lie on the axes at distance e, which is 0.74 r; in the 34 dp box
        // this is about 12.6 dp from the centre.
        edge.moveTo(cx, cy - e); edge.lineTo(cx + e, cy); edge.lineTo(cx, cy + e); edge.lineTo(cx - e, cy); edge.close()
        drawPath(edge, tint.copy(alpha = 0.85f), style = Stroke(sw))
        // 内圆 + 核心
        drawCircle(tint.copy(alpha = 0.7f), r * 0.34f, Offset(cx, cy), style = Stroke(sw))
        // Drawn without a stroke style, so the core is a filled dot, unlike the outlined ring
        // above it.
        drawCircle(tint.copy(alpha = 0.9f), r * 0.12f, Offset(cx, cy))
        // 4 角珠
        for ((sx, sy) in listOf(-1f to -1f, 1f to -1f, -1f to 1f, 1f to 1f)) {
            // One bead in each diagonal direction, offset 0.54 r on both axes and sized from the
            // stroke width instead of from r.
            drawCircle(tint.copy(alpha = 0.45f), 0.9f * sw, Offset(cx + sx * r * 0.54f, cy + sy * r * 0.54f))
        }
    }
}

// ── 快门图标（程序化 Canvas，与 WaxSealMark 同型） ──

@Composable
private fun ShutterMark(modifier: Modifier = Modifier, tint: Color = gold) {
    Canvas(modifier) {
        val w = size.width; val h = size.height; val cx = w / 2f; val cy = h / 2f
        val r = minOf(w, h) / 2f; val sw = 1.dp.toPx()
        // 外圆环
        drawCircle(tint.copy(alpha = 0.8f), r * 0.84f, Offset(cx, cy), style = Stroke(sw))
        // 内圆环
        drawCircle(tint.copy(alpha = 0.45f), r * 0.3f, Offset(cx, cy), style = Stroke(sw))
        // 6 条叶片线，连接内外圆环
        for (i in 0 until 6) {
            // The angles step by 60° starting at -90°. Screen y grows downward, so i = 0 gives a
            // line pointing straight up, and the others follow clockwise at -30°, 30°, 90°, 150°
            // and 210°.
            val a = Math.toRadians((i * 60f - 90f).toDouble())
            // Each line runs from the inner ring's edge to the outer ring's edge, using the same
            // radii as those two circles.
            val inner = r * 0.3f; val outer = r * 0.84f
            drawLine(
                tint.copy(alpha = 0.55f),
                Offset(cx + kotlin.math.cos(a).toFloat() * inner, cy + kotlin.math.sin(a).toFloat() * inner),
                Offset(cx + kotlin.math.cos(a).toFloat() * outer, cy + kotlin.math.sin(a).toFloat() * outer),
                strokeWidth = sw, cap = StrokeCap.Round,
            )
        }
        // 核心
        drawCircle(tint.copy(alpha = 0.85f), r * 0.1f, Offset(cx, cy))
    }
}

/**
 * Switches to OPENING, requests the media URL in the card's coroutine scope, and settles on
 * REVEALED or back on SEALED depending on the reply.
 */
private fun openSeal(
    scope: CoroutineScope,
    sealState: MutableState<SealCardState>,
    repo: AppRepository,
    pid: String,
    idx: Int,
    ctx: Context,
    mediaUrl: MutableState<String?>,
    mediaReady: MutableState<Boolean>,
    mediaFailed: MutableState<Boolean>,
    onPaywall: () -> Unit,
) {
    // Protects against a second call while a request is in flight, on top of the clickable being
    // disabled outside SEALED.
    if (sealState.value != SealCardState.SEALED) return
    // Set before the request starts, so the card stops taking taps and shows "解印中…" while it
    // waits.
    sealState.value = SealCardState.OPENING
    scope.launch {
        repo.flashOpen(pid, idx)
            .onSuccess { resp ->
                val url = resp.url
                // A null or blank URL counts as a refusal: the card returns to SEALED with a toast
                // rather than revealing.
                if (!url.isNullOrBlank()) {
                    mediaUrl.value = fullUrl(url)
                    // The load flags are reset before switching to REVEALED, so the effect that
                    // REVEALED triggers waits for this URL's load and not an earlier one.
                    mediaReady.value = false
                    mediaFailed.value = false
                    sealState.value = SealCardState.REVEALED
                } else {
                    sealState.value = SealCardState.SEALED
                    // The card is back in SEALED, so the user can tap to try again.
                    Toast.makeText(ctx, "封印未应允", Toast.LENGTH_SHORT).show()
                }
            }
            .onFailure { e ->
                sealState.value = SealCardState.SEALED
                // 402：需要付费
                if (e is HttpException && e.code() == 402) onPaywall()
                else Toast.makeText(ctx, e.errMsg().ifBlank { "解印失败" }, Toast.LENGTH_SHORT).show()
            }
    }
}
