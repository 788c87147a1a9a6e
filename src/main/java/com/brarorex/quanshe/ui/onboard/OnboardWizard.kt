/*
 * Shows a full-screen dialog that takes the user through a profile card in five steps, starting
 * from the card the repository already holds. Every field lives as local Compose state. reload
 * fills that state once on first composition, the photo picker adds uploaded URLs to it, and
 * buildFields turns it into the map that save sends. Each press of the next button saves without
 * publishing and moves to the next step; the last step saves with publishing on. Once published is
 * true, either from a loaded preview or from a successful publish, the steps are replaced by a
 * summary with a done button.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.launch

/**
 * Bg fills the whole dialog surface. Card is internal, so it is visible across the module; here it
 * fills unselected option rows and info rows.
 */
private val Bg = Color(0xFF0B0A0E)
internal val Card = Color(0xFF17161C)
/**
 * Faint is the border colour of unselected option rows.
 */
private val Faint = Color(0x22FFFFFF)

// 名片引导向导：拉取已保存的名片，分步填写后保存 / 发布。
@Composable
fun OnboardWizard(
    repo: AppRepository,
    onDone: () -> Unit,
    onSkip: () -> Unit
) {
    // Upload and save run from click and result callbacks, which cannot suspend, so they launch in
    // this scope, which is tied to the composition.
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current

    // loading starts true so that the first frame shows the loading text instead of empty steps
    // before reload answers.
    var loading by remember { mutableStateOf(true) }

    // 基本资料
    var nick by remember { mutableStateOf("") }
    var gender by remember { mutableStateOf("") }
    var birth by remember { mutableStateOf("") }
    var city by remember { mutableStateOf("") }

    // 圈内档案
    var archetype by remember { mutableStateOf("") }
    var wantRole by remember { mutableStateOf("") }
    var orientation by remember { mutableStateOf("") }

    // 细节
    var mbti by remember { mutableStateOf("") }
    var height by remember { mutableStateOf("") }
    var weight by remember { mutableStateOf("") }
    var since by remember { mutableStateOf("") }
    var availability by remember { mutableStateOf("") }
    var about by remember { mutableStateOf("") }
    var idea by remember { mutableStateOf("") }
    // Hobbies are edited as one string joined with 、, and buildFields splits it back into a list.
    var hobbies by remember { mutableStateOf("") }   // 顿号分隔

    // 照片
    var cover by remember { mutableStateOf("") }
    var photos by remember { mutableStateOf<List<String>>(emptyList()) }

    // 状态
    var published by remember { mutableStateOf(false) }
    // previewRole holds the server preview's roleLine and appears only in the published summary.
    var previewRole by remember { mutableStateOf("") }
    // A null err hides the error line, and save clears it before each attempt.
    var err by remember { mutableStateOf<String?>(null) }
    var saving by remember { mutableStateOf(false) }
    var uploading by remember { mutableStateOf(false) }
    // step picks the when branch below: 0 to 3 are editing pages and any other value is the
    // preview page. At step 4 the bottom button publishes instead of moving on.
    var step by remember { mutableStateOf(0) }   // 0..4

    // ── 拉已保存的卡（seed 默认值） ──
    suspend fun reload() {
        // Any field missing from the response becomes an empty string through orEmpty, so the text
        // fields never hold null. If fields itself is null, the current state is kept.
        loading = true
        repo.onboardCard()
            .onSuccess { resp ->
                resp.fields?.let { f ->
                    nick = f.nick.orEmpty(); gender = f.gender.orEmpty()
                    // The archetype match above lowercases only for comparison. A stored "Dom"
                    // becomes "dom", but an unknown value keeps its original casing and then
                    // matches no option in OptGroup.
                    birth = f.birth.orEmpty(); city = f.city.orEmpty()
                    // 大小写 / 别名归一
                    archetype = when ((f.archetype.orEmpty()).lowercase()) {
                        "m", "sub", "下位", "奴" -> "sub"
                        "s", "dom", "dominant", "上位", "主" -> "dom"
                        "switch", "切换" -> "switch"
                        "pending", "待定" -> "pending"
                        else -> f.archetype.orEmpty()
                    }
                    wantRole = f.wantRole.orEmpty(); orientation = f.orientation.orEmpty()
                    mbti = f.mbti.orEmpty(); height = f.height.orEmpty(); weight = f.weight.orEmpty()
                    since = f.since.orEmpty(); availability = f.availability.orEmpty()
                    about = f.about.orEmpty(); idea = f.idea.orEmpty()
                    // A stored list such as [a, b] becomes "a、b" here, and the split in
                    // buildFields reverses that.
                    hobbies = (f.hobbies ?: emptyList()).joinToString("、")
                    cover = f.cover.orEmpty()
                    // photos wins over wallPhotos whenever it is non-null, even when it is an
                    // empty list.
                    photos = f.photos ?: f.wallPhotos ?: emptyList()
                    // The cover falls back to the first photo, so a loaded card that has photos
                    // always ends up with a cover.
                    if (cover.isBlank() && photos.isNotEmpty()) cover = photos.first()
                }
                // A preview in the response means the card is already published, so the wizard
                // opens straight on the summary.
                resp.preview?.let { p ->
                    published = true; previewRole = p.roleLine.orEmpty()
                }
                // loading is cleared only here and in onFailure. After a failure the steps show up
                // empty, with the load error under them.
                loading = false
            }
            .onFailure { err = "加载失败：${it.message.orEmpty()}"; loading = false }
    }

    // With Unit as the key, reload runs once when the wizard enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        reload()
    }

    // GetContent gives a null uri when the user backs out of the picker, and then nothing is
    // launched.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch {
            uploading = true
            repo.uploadPhoto(ctx, uri)
                .onSuccess { url ->
                    photos = photos + url
                    if (cover.isBlank()) cover = url
                }
                .onFailure { err = it.message.orEmpty() }
            // This line runs after either branch, so the upload button turns back on whether the
            // upload succeeds or fails.
            uploading = false
        }
    }

    // Values are sent as they stand in state. Hobbies are split on 、, ASCII comma or full-width
    // comma, then trimmed, emptied entries dropped, and the first three kept: "读书，, 跑步、电影、游戏"
    // gives [读书, 跑步, 电影].
    fun buildFields(): Map<String, Any> = mapOf(
        "gender" to gender, "birth" to birth, "city" to city,
        "archetype" to archetype, "want_role" to wantRole,
        "orientation" to orientation, "mbti" to mbti,
        "height" to height, "weight" to weight, "since" to since,
        "availability" to availability, "about" to about, "idea" to idea,
        "hobbies" to hobbies.split('、', ',', '，').map { h -> h.trim() }.filter { h -> h.isNotEmpty() }.take(3),
        "cover" to cover, "photos" to photos
    )

    // publishIt=false 只保存资料；publishIt=true 同时发布名片，成功后显示预览。
    fun save(publishIt: Boolean) {
        // saving turns off the bottom button while the request is in flight. err is reset so an
        // old message does not outlive a new attempt.
        scope.launch {
            saving = true; err = null
            repo.onboardCardSave(buildFields(), publishIt)
                .onSuccess { resp ->
                    saving = false
                    // Only a publishing save switches to the summary; a plain save leaves the view
                    // and the step alone.
                    if (publishIt) {
                        published = true
                        previewRole = resp.preview?.roleLine.orEmpty()
                    }
                }
                .onFailure {
                    saving = false
                    // The error text is chosen by searching the message for a status code. The
                    // checks run in order, so a message that contains both "403" and "400" gets
                    // the 403 text. A blank message gets a generic retry prompt, and anything else
                    // is shown as it is.
                    val raw = it.message.orEmpty()
                    err = when {
                        "403" in raw -> "未满 18 岁或生日没填，名片发布被拦住了（浏览、发帖、私聊都不受影响）"
                        "422" in raw -> "简介里有站方限制的词，或者写了微信号/QQ/手机号"
                        "400" in raw -> "资料还没填全，或照片要重新上传一下"
                        raw.isBlank() -> "保存失败，请重试"
                        else -> raw
                    }
                }
        }
    }

    // Back or a tap outside calls onSkip, the same as the skip button.
    Dialog(
        onDismissRequest = onSkip,
        properties = DialogProperties(
            usePlatformDefaultWidth = false, dismissOnBackPress = true
        )
    ) {
        Surface(modifier = Modifier.fillMaxSize(), color = Bg) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(20.dp)
            ) {
                // loading is checked first, so a published card is not shown until reload has
                // finished. Next comes the published summary, and otherwise the current step.
                if (loading) {
                    Text("加载中…", color = mist, fontSize = 12.sp)
                } else if (published) {
                    StepTitle("名片已发布", "可以随时回来修改")
                    // Blank parts are dropped before joining: with an empty role and the city
                    // "上海", the line is just "上海".
                    InfoRow(nick, listOf(previewRole, city).filter { it.isNotBlank() }.joinToString(" · "))
                    if (about.isNotBlank()) InfoRow("简介", about)
                    Spacer(Modifier.height(16.dp))
                    Button(onClick = onDone, modifier = Modifier.fillMaxWidth()) { Text("完成") }
                } else {
                    when (step) {
                        0 -> {
                            StepTitle("欢迎", "先选一下你的定位")
                            // Labels are shown to the user, while the stored values are the codes
                            // that reload maps aliases onto.
                            OptGroup(
                                "定位",
                                listOf("上位" to "dom", "下位" to "sub", "切换" to "switch", "待定" to "pending"),
                                archetype
                            ) { archetype = it }
                        }
                        1 -> {
                            StepTitle("基本资料", "填写基本信息")
                            Field("性别", gender, { gender = it }, "男 / 女 / 其他")
                            Field("生日", birth, { birth = it }, "例如 2000-01-01")
                            Field("城市", city, { city = it }, "所在城市")
                        }
                        2 -> {
                            StepTitle("圈内档案", "想找的角色和一些细节")
                            Field("想找", wantRole, { wantRole = it }, "想找的角色")
                            Field("取向", orientation, { orientation = it }, "取向")
                            Field("MBTI", mbti, { mbti = it }, "例如 INTJ")
                            Field("身高", height, { height = it }, "cm")
                            Field("体重", weight, { weight = it }, "kg")
                            Field("入圈时间", since, { since = it }, "例如 2020")
                            Field("可约时间", availability, { availability = it }, "例如 周末")
                        }
                        3 -> {
                            StepTitle("兴趣和照片", "兴趣最多保留前三个")
                            Field("简介", about, { about = it }, "介绍一下自己")
                            Field("想法", idea, { idea = it }, "想尝试的事")
                            Field("兴趣", hobbies, { hobbies = it }, "用顿号或逗号分隔")
                            Text("已上传 ${photos.size} 张照片", color = textSecondary, fontSize = 11.sp)
                            if (cover.isNotBlank()) Text("已设置封面", color = textSecondary, fontSize = 11.sp)
                            Spacer(Modifier.height(6.dp))
                            Button(onClick = { picker.launch("image/*") }, enabled = !uploading) {
                                Text(if (uploading) "上传中…" else "上传照片")
                            }
                        }
                        else -> {
                            StepTitle("预览", "确认后发布名片")
                            // Before publishing there is no server preview, so this line uses
                            // gender and city instead of a role.
                            InfoRow(nick, listOf(gender, city).filter { it.isNotBlank() }.joinToString(" · "))
                            if (about.isNotBlank()) InfoRow("简介", about)
                        }
                    }
                    err?.let {
                        Spacer(Modifier.height(8.dp))
                        Text(it, color = MaterialTheme.colorScheme.error, fontSize = 11.sp)
                    }
                    Spacer(Modifier.height(16.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        TextButton(onClick = onSkip) { Text("跳过", color = mist) }
                        // Going back only changes step; nothing is saved.
                        if (step > 0) TextButton(onClick = { step-- }) { Text("上一步", color = mist) }
                        Spacer(Modifier.weight(1f))
                        // save only launches a coroutine, so the step moves on at once, without
                        // waiting for the save result. At step 4 the same button publishes
                        // instead.
                        Button(
                            onClick = {
                                if (step < 4) {
                                    save(false); step++
                                } else {
                                    save(true)
                                }
                            },
                            enabled = !saving
                        ) { Text(if (step < 4) "下一步" else "发布") }
                    }
                }
            }
        }
    }
}

/**
 * Puts a gold heading, a subtitle and a 16dp gap straight into the caller's Column, with no
 * wrapper of its own.
 */
@Composable
internal fun StepTitle(title: String, sub: String) {
    Text(title, color = gold, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(4.dp))
    Text(sub, color = mist, fontSize = 11.sp)
    Spacer(Modifier.height(16.dp))
}

/**
 * Draws a labelled single-line field. It is controlled: each keystroke goes through onValue to the
 * caller's state, and the field shows whatever that state holds, so longer texts such as about
 * also stay on one line.
 */
@Composable
internal fun Field(
    label: String,
    value: String,
    onValue: (String) -> Unit,
    hint: String
) {
    Text(label, color = textSecondary, fontSize = 11.sp)
    Spacer(Modifier.height(4.dp))
    OutlinedTextField(
        value = value,
        onValueChange = onValue,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text(hint, color = mist, fontSize = 12.sp) },
        singleLine = true
    )
    Spacer(Modifier.height(10.dp))
}

/**
 * Draws one row per label-to-value pair. A row counts as selected only when its value equals
 * selected exactly, so a value that differs only in case selects no row. Picking a row passes back
 * its value, not its label.
 */
@Composable
internal fun OptGroup(
    title: String,
    options: List<Pair<String, String>>,
    selected: String,
    onPick: (String) -> Unit
) {
    Text(title, color = textSecondary, fontSize = 11.sp)
    Spacer(Modifier.height(6.dp))
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        options.forEach { (label, value) ->
            OptRow(label, selected == value) { onPick(value) }
        }
    }
}

/**
 * A selected row gets a gold tint, a gold border, gold text and a check mark pushed to the right
 * edge by the weighted spacer.
 */
@Composable
private fun OptRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(42.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(if (selected) gold.copy(alpha = 0.16f) else Card)
            .border(1.dp, if (selected) gold else Faint, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = if (selected) gold else textPrimary, fontSize = 13.sp, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal)
        if (selected) {
            Spacer(Modifier.weight(1f))
            Text("✓", color = gold, fontSize = 14.sp)
        }
    }
}

/**
 * The vertical padding comes before clip and background, so it spaces the cards apart. The inner
 * 12dp padding keeps the text off the card's edges.
 */
@Composable
internal fun InfoRow(title: String, desc: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Card)
            .padding(12.dp)
    ) {
        Text(title, color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(4.dp))
        Text(desc, color = textSecondary, fontSize = 11.sp, lineHeight = 17.sp)
    }
}
