/*
 * Shows a dark, scrollable questionnaire. Every answer lives in one string map keyed by question
 * key. A LaunchedEffect runs once on entry: it fetches the signed-in nick, then that user's saved
 * record, copies the role, branch name and tag values into state, and clears the loading flag on
 * every exit path so the form can appear. Image questions bypass text input: the picker hands URIs
 * to uploadFor, which uploads one at a time, queues the rest and mirrors each field's growing URL
 * list into the answer map as a comma-joined string. save sends every non-blank answer in one
 * repository call and leaves through onBack once the server reports ok.
 */
package com.brarorex.quanshe.ui.dogtags

import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Bone as bone
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.util.buildPart
import com.brarorex.quanshe.ui.util.fullUrl
import kotlinx.coroutines.launch

/** 编辑页暗色配色。 */
private val EdBg = surfaceDarker
private val EdCard = surfaceDark
/**
 * Unlike the other palette values this one is internal rather than private, so other files in the
 * module can reference it.
 */
internal val EdAccent = iceBlue
private val EdText = textPrimary
private val EdSub = textSecondary
private val EdGray = bone

/** 类型为 "upload" 的字段 key：这些题答案是图片 URL（多个逗号拼接）。 */
private val UPLOAD_KEYS = setOf("b8")

/**
 * 档案编辑页（问卷）。
 *
 * - 进入页面：按我的 nick 拉取已存档案并自动回填（含图片 URL）。
 * - 保存：需 code 非空。
 * - **上传是即时的**：选完图片立刻上传拿 url，不等「点保存」。
 */
@Composable
fun DogTagEditScreen(
    onBack: () -> Unit = {},
    onRetest: () -> Unit = {},
) {
    // Every network call on this screen (me, dogtagSpace, uploadImage, dogtagSave) goes through
    // this repository.
    val repo = LocalContext.current.appFrom().repository
    val scope = rememberCoroutineScope()
    // Captured once so coroutines launched later can still show Toasts and hand it to buildPart.
    val ctx = LocalContext.current

    // The only data save reads. Upload fields must therefore be copied in here as joined URL
    // strings, or their images would never reach the payload.
    val answers = remember { mutableStateMapOf<String, String>() }
    // Starts as "sub" until the loaded record says otherwise. It decides which role-specific
    // questions are visible, e.g. "breed" appears only for "sub" and "style" only for "dom".
    var role by remember { mutableStateOf("sub") }
    var roleLocked by remember { mutableStateOf(false) }     // 档案已有编号时锁定属性
    // A non-blank value makes the read-only attribute card appear above the questions.
    var branchName by remember { mutableStateOf("") }
    // Starts true, so the spinner covers the first frame until the load effect's finally clears
    // it, even when the load throws.
    var loading by remember { mutableStateOf(true) }
    // Checked at the top of save() and used to disable both save buttons, so an in-flight save
    // can't be started twice.
    var saving by remember { mutableStateOf(false) }
    // Set only when no nick is available; a non-null value replaces the whole question list with
    // the message.
    var err by remember { mutableStateOf<String?>(null) }
    // 上传状态：当前正在上传的字段 key（null = 空闲）+ 已上传的图片 URL（按字段 key 聚合）。
    var uploadingKey by remember { mutableStateOf<String?>(null) }
    // Per-field URL lists in upload order; UploadFieldCard reads them for its count label and
    // thumbnails.
    val uploads = remember { mutableStateMapOf<String, List<String>>() }
    // Images waiting for the current upload to finish, in pick order.
    val pendingUploads = remember { mutableListOf<Pair<String, Uri>>() }

    /* type=upload 的字段单独走一套：选完图片立刻上传。 */
    val pickKeyState = remember { mutableStateOf<String?>(null) }

    /** 上传一张图到字段 [key]；已有上传在进行时先排队，避免竞态。 */
    fun uploadFor(key: String, uri: Uri) {
        // Picking three images at once starts the first upload and queues the other two; each
        // finished upload then starts the next from its finally block.
        if (uploadingKey != null) {
            pendingUploads.add(key to uri)
            return
        }
        // Set before the coroutine starts, so any further call arriving before the finally below
        // runs is queued at the guard instead of starting a second upload.
        uploadingKey = key
        scope.launch {
            try {
                // A null part ends this attempt with a Toast; the finally block below still clears
                // the busy key and moves on to the queue.
                val part = buildPart(ctx, uri, "image")
                if (part == null) {
                    Toast.makeText(ctx, "读取文件失败", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                // Looked up again for each upload; a failed lookup gives an empty nick instead of
                // stopping the upload.
                val nick = repo.me().getOrNull()?.nick.orEmpty()
                repo.uploadImage(part, "image", nick)
                    .onSuccess { r ->
                        if (r.ok == true) {
                            val url = r.url
                            if (!url.isNullOrBlank()) {
                                // Appends rather than replaces, e.g. with ["a"] already stored, a
                                // new URL "b" yields ["a","b"], answers["b8"] becomes "a,b" and
                                // the Toast reports 2 files.
                                val cur = (uploads[key] ?: emptyList()) + url
                                uploads[key] = cur
                                answers[key] = cur.joinToString(",")
                                Toast.makeText(ctx, "已上传 ${cur.size} 个文件 📎", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(ctx, "上传成功但未返回地址", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(ctx, "上传失败，稍后再试", Toast.LENGTH_SHORT).show()
                        }
                    }
                    .onFailure { e ->
                        Toast.makeText(ctx,
                            "上传失败：${e.errMsg().ifBlank { "网络异常" }}", Toast.LENGTH_SHORT).show()
                    }
            } catch (t: Throwable) {
                Toast.makeText(ctx,
                    "上传出错：${t.errMsg().ifBlank { "未知异常" }}", Toast.LENGTH_SHORT).show()
            } finally {
                // Runs on every exit path, including the null-part return and thrown errors, so
                // the pick button is enabled again or the next queued image starts.
                uploadingKey = null
                // Takes the oldest queued image first. Because uploadingKey was just cleared, the
                // recursive call passes the guard and starts at once; an empty queue yields null
                // and the chain stops.
                pendingUploads.removeFirstOrNull()?.let { (k, u) -> uploadFor(k, u) }
            }
        }
    }

    // The contract caps a single pick at six items; the request built in onPick limits the picker
    // to images only.
    val pickLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(6)
    ) { uris ->
        val key = pickKeyState.value
        // Cleared before the checks, so a cancelled pick can't leave a stale key that would route
        // a later result to the wrong field.
        pickKeyState.value = null
        // A cancelled picker delivers an empty list, which ends here without starting any upload.
        if (key == null || uris.isEmpty()) return@rememberLauncherForActivityResult
        // 选完立刻上传，不等保存。
        for (uri in uris) uploadFor(key, uri)
    }
    /* 全部题目按关卡分组。`only` 标记仅特定属性可见。 */
    val sections: List<Pair<String, List<F>>> = listOf(
        "第一关 · 落名" to listOf(
            F("code", "代号（必填）", "text", hint = "别人怎么称呼你，一个词就够"),
            F("call", "希望被怎样称呼", "text", hint = "更亲近的那种叫法，比如只给熟人的昵称"),
            F("breed", "自我定位", "choice", opts = listOf(
                "主导型", "服从型", "切换型", "陪伴型", "观察型", "探索型", "其他"), only = "sub"),
            F("style", "相处风格", "choice", opts = listOf(
                "温和引导", "明确边界", "陪伴优先", "轻松随性", "其他"), only = "dom"),
            F("about", "一句话介绍自己"),
        ),
        "第二关 · 偏好与节奏" to listOf(
            F("lean", "你更倾向于", only = "sub",
                hint = "比如：更看重信任、更看重陪伴感、需要慢热"),
            F("idea", "你理解的相处方式", only = "dom",
                hint = "一句你对一段关系的看法"),
            F("want", "你希望被怎样对待",
                hint = "被认真听 / 被照顾 / 有商有量 / 各自独立……"),
            F("body", "可以接受的距离", only = "sub",
                hint = "线上为主 / 可以线下见面 / 先从朋友做起"),
            F("fear", "让你不舒服的事", only = "sub",
                hint = "诚实写。这是你的护甲"),
            F("try", "愿意尝试的", only = "sub",
                hint = "灰色地带：先聊、需要循序渐进"),
        ),
        "第三关 · 红线与信任" to listOf(
            F("never", "红线 · 绝不接受", hint = "碰了就停"),
            F("safe", "安全词", "text", hint = "一句只有你们懂的话"),
            F("mark", "对长期关系的想法", hint = "愿固定 / 先做朋友 / 只看当下"),
            F("dom", "关系意愿", "text", only = "sub",
                hint = "愿建立关系 / 只做陪伴 / 先了解"),
            F("pref", "关系偏好", only = "dom",
                hint = "想找怎样的相处对象"),
            F("care", "沟通与回温", only = "dom",
                hint = "情绪下来之后怎么聊：先冷静 / 先确认 / 陪到平复"),
            F("cert", "相关经历（可选）", "text", only = "dom",
                hint = "愿意说说过去的相处经验"),
        ),
        "第四关 · 加入 Gleipnir" to listOf(
            F("vow", "想对自己说的一句话", hint = "写给此刻的自己"),
            F("contact", "联络方式备注", hint = "只写暗号，别留真实隐私"),
            F("real", "本名（可选）", "text", hint = "仅你可见"),
            F("age", "年纪", "text"),
            F("city", "所在城市", "text"),
        ),
        "第五关 · 留影" to listOf(
            F(
                key = "b8",
                label = "一张日常照（可选）",
                type = "upload",
                hint = "穿搭、街景、随手一拍都可以。仅你与管理员可见，随时可删",
            ),
        ),
    )

    /* 加载已有档案（含图片 url） */
    LaunchedEffect(Unit) {
        try {
            // A failed profile request turns into null and ends up in the not-logged-in branch
            // below.
            val me = repo.me().getOrNull()
            val nick = me?.nick
            if (!nick.isNullOrBlank()) {
                // A failed request or a response without ok == true leaves every field at its
                // default, and the form opens empty.
                repo.dogtagSpace(nick).getOrNull()?.let { sp ->
                    if (sp.ok == true) {
                        // Any non-blank record number sets the lock flag.
                        if (!sp.no.isNullOrBlank()) roleLocked = true
                        // Server values only overwrite the defaults when they are non-blank, so an
                        // empty role keeps "sub".
                        sp.role?.takeIf { it.isNotBlank() }?.let { role = it }
                        sp.branchName?.takeIf { it.isNotBlank() }?.let { branchName = it }
                        sp.call?.takeIf { it.isNotBlank() }?.let { answers["call"] = it }
                        sp.breed?.takeIf { it.isNotBlank() }?.let { answers["breed"] = it }
                        sp.code?.takeIf { it.isNotBlank() }?.let { answers["code"] = it }
                        // Tag values are converted with toString; null or blank values are
                        // skipped, so they never clear anything.
                        sp.tag?.forEach { (k, v) ->
                            val s = v?.toString() ?: ""
                            if (s.isNotBlank()) {
                                // Stored URLs may be separated by ASCII or full-width commas. Both
                                // are split and trimmed, e.g. "a.jpg， b.jpg" becomes
                                // ["a.jpg","b.jpg"], and the answer is rewritten as "a.jpg,b.jpg".
                                if (k in UPLOAD_KEYS) {
                                    /* 已有 URL（逗号拼接）→ 预填 uploads 列表 */
                                    val urls = s.split(",", "，")
                                        .map { it.trim() }
                                        .filter { it.isNotBlank() }
                                    if (urls.isNotEmpty()) {
                                        uploads[k] = urls
                                        answers[k] = urls.joinToString(",")
                                    }
                                } else if (sections.any { section -> section.second.any { it.key == k } } ||
                                    (!k.startsWith("b") && !k.startsWith("r") && !k.startsWith("x"))) {
                                    // Reached for any key that matches a question, or that starts
                                    // with none of b, r or x. A key like "x1" is dropped, while an
                                    // unlisted key like "hobby" is kept; save sends it back even
                                    // though no card shows it.
                                    answers[k] = s
                                }
                            }
                        }
                    }
                }
            } else {
                err = "未登录或身份过期"
            }
        } catch (t: Throwable) {
            // Failures are only logged and leave err null, so after loading the form shows
            // whatever was filled in before the throw.
            Log.e("DogTagEdit", "load failed", t)
        } finally {
            loading = false
        }
    }

    fun save() {
        // Guards a second tap that arrives before the disabled button has recomposed.
        if (saving) return
        // The code answer is the only required field; nothing else is checked on the client.
        if (answers["code"].isNullOrBlank()) {
            Toast.makeText(ctx, "「代号」是必须填的", Toast.LENGTH_SHORT).show()
            return
        }
        // Set before launching, so a repeated call is rejected by the check above while the
        // request is running.
        saving = true
        scope.launch {
            try {
                val payload = HashMap<String, String>()
                // Blank answers are left out, so clearing a field omits its key instead of sending
                // an empty string. Answers to questions hidden for the current role are still
                // sent.
                answers.forEach { (k, v) -> if (v.isNotBlank()) payload[k] = v }
                repo.dogtagSave(payload)
                    .onSuccess { r ->
                        if (r.ok == true) {
                            Toast.makeText(ctx, "档案已保存", Toast.LENGTH_SHORT).show()
                            // The screen is left only on an ok response; a failure keeps the user
                            // here with their edits.
                            onBack()
                        } else {
                            // The server message is shown when present, otherwise a generic
                            // failure text.
                            Toast.makeText(ctx, r.msg ?: "保存失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                    .onFailure { e ->
                        Toast.makeText(ctx,
                            "保存失败：${e.errMsg().ifBlank { "网络异常" }}", Toast.LENGTH_SHORT).show()
                    }
            } catch (t: Throwable) {
                Toast.makeText(ctx,
                    "保存出错：${t.errMsg().ifBlank { "未知异常" }}", Toast.LENGTH_SHORT).show()
            } finally {
                // Runs on success, failure and exceptions alike, so the buttons always become
                // usable again.
                saving = false
            }
        }
    }

    /**
     * 暗色整页。
     *
     * 状态细节：
     *  - `role == "dom"` 时不显示「照片」字段
     *  - saving 时按钮禁用 + 文案变更，避免重复提交
     *  - 错误信息用 `EdSub` 灰字展示
     */
    Box(Modifier
        .fillMaxSize()
        .background(EdBg)) {
        // While loading, only the spinner is drawn, not even the top bar with back and save.
        if (loading) {
            Box(Modifier.fillMaxSize(), Alignment.Center) {
                CircularProgressIndicator(color = EdAccent)
            }
        } else Column(Modifier.fillMaxSize()) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
                Column(Modifier.weight(1f)) {
                    Text("建立档案", color = EdText, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    Text("五 个 问 题 · 随 时 可 改", color = EdSub, fontSize = 11.sp)
                }
                // Shares save() and its guard with the bottom button; both show the same busy
                // state.
                TextButton(onClick = { save() }, enabled = !saving) {
                    Text(if (saving) "保存中…" else "保存",
                        color = EdAccent, fontWeight = FontWeight.Bold)
                }
            }
            // The top bar stays visible above the error, so back remains reachable.
            if (err != null) {
                Box(Modifier
                    .fillMaxSize()
                    .padding(24.dp), contentAlignment = Alignment.Center) {
                    // A delegated state property can't be smart-cast after the null check, so it
                    // is asserted non-null when read.
                    Text(err!!, color = EdSub)
                }
            } else {
                Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 14.dp)
                ) {
                    Spacer(Modifier.height(4.dp))
                    /* 属性锁定提示 */
                    if (branchName.isNotBlank()) {
                        // Only shows branchName; nothing on this screen can change it.
                        SectionCard(title = "你的属性") {
                            Text("「$branchName」", color = EdAccent,
                                fontSize = 15.sp, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(4.dp))
                            Text(
                                "这一项由你之前填写的档案决定，App 内不可修改。",
                                color = EdSub, fontSize = 11.sp
                            )
                        }
                    }
                    /* 逐节展开问题清单；照片上传对 dom 不显示。 */
                    sections.forEach { (title, fields) ->
                        val visible = fields.filter { f ->
                            (f.only == null || f.only == role) && !(f.type == "upload" && role == "dom")
                        }
                        // A section whose questions are all hidden gets no header, e.g. the fifth
                        // section for role "dom", since its only entry is an upload.
                        if (visible.isNotEmpty()) {
                            SectionHeader(title)
                            visible.forEach { f ->
                                if (f.type == "upload") {
                                    // uploading is true only for the field whose key is being
                                    // uploaded, so only that card shows the busy label.
                                    UploadFieldCard(
                                        f = f,
                                        urls = uploads[f.key] ?: emptyList(),
                                        uploading = uploadingKey == f.key,
                                        onPick = {
                                            pickKeyState.value = f.key
                                            pickLauncher.launch(
                                                PickVisualMediaRequest(
                                                    ActivityResultContracts.PickVisualMedia.ImageOnly
                                                )
                                            )
                                        }
                                    )
                                } else {
                                    // Edits go straight into answers; there is no per-field draft
                                    // state.
                                    FieldCard(
                                        f = f,
                                        value = answers[f.key].orEmpty(),
                                        onChange = { answers[f.key] = it }
                                    )
                                }
                            }
                        }
                    }
                    Spacer(Modifier.height(16.dp))
                    Button(
                        onClick = { save() }, modifier = Modifier.fillMaxWidth(),
                        enabled = !saving,
                        colors = ButtonDefaults.buttonColors(containerColor = EdAccent)
                    ) {
                        Text(
                            if (saving) "保存中…" else "保存档案",
                            color = Color(0xFF0B0A0E), fontWeight = FontWeight.Bold
                        )
                    }
                    Spacer(Modifier.height(48.dp))
                }
            }
        }
    }
}

/** 暗色分节卡片。 */
@Composable
private fun SectionCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    // The content lambda runs inside this Column's ColumnScope, below the title and a 10dp gap.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp),
        shape = RoundedCornerShape(14.dp),
        color = EdCard,
    ) {
        Column(Modifier.padding(14.dp)) {
            Text(title, color = EdAccent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(10.dp))
            content()
        }
    }
}

/** 问卷分节标题：关卡名 + 弱化的横线。 */
@Composable
private fun SectionHeader(title: String) {
    // The top spacer separates this header from the previous section's last card.
    Spacer(Modifier.height(14.dp))
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text("▎", color = EdAccent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Text(title, color = EdAccent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.width(8.dp))
        // weight(1f) stretches this 1dp box across the remaining row width, forming the divider
        // after the title.
        Box(
            Modifier
                .weight(1f)
                .height(1.dp)
                .background(EdAccent.copy(alpha = 0.18f))
        )
    }
    Spacer(Modifier.height(4.dp))
}

/**
 * The type picks the control: "choice" draws one selectable row per option, "text" a single-line
 * field, and any other type a field at least two lines tall.
 */
@Composable
private fun FieldCard(
    f: F,
    value: String,
    onChange: (String) -> Unit,
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp),
        shape = RoundedCornerShape(14.dp),
        color = EdCard,
    ) {
        Column(Modifier.padding(14.dp)) {
            Text(f.label, color = EdText, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            // The hint line and its spacer are skipped when the hint is blank.
            if (f.hint.isNotBlank()) {
                Spacer(Modifier.height(3.dp))
                Text(f.hint, color = EdSub, fontSize = 11.sp)
            }
            Spacer(Modifier.height(9.dp))
            when (f.type) {
                "choice" -> Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Selection is matched by exact option text. Tapping the selected row sends
                    // the same value again, so a choice can't be cleared here.
                    f.opts.forEach { o ->
                        ChoiceRowEd(o, selected = (value == o), onClick = { onChange(o) })
                    }
                }
                "text" -> OutlinedTextField(
                    value = value, onValueChange = onChange,
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("请输入", color = EdSub) },
                    singleLine = true,
                    colors = fieldColors()
                )
                else -> OutlinedTextField(
                    value = value, onValueChange = onChange,
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("请输入", color = EdSub) },
                    minLines = 2,
                    colors = fieldColors()
                )
            }
        }
    }
}

/**
 * Shows the upload button, a count label and thumbnails for one upload field; all uploading and
 * storage happen in the caller through onPick.
 */
@Composable
private fun UploadFieldCard(
    f: F,
    urls: List<String>,
    uploading: Boolean,
    onPick: () -> Unit,
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp),
        shape = RoundedCornerShape(14.dp),
        color = EdCard,
    ) {
        Column(Modifier.padding(14.dp)) {
            Text(f.label, color = EdText, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            if (f.hint.isNotBlank()) {
                Spacer(Modifier.height(3.dp))
                Text(f.hint, color = EdSub, fontSize = 11.sp)
            }
            Spacer(Modifier.height(9.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Clicks are disabled while this field is uploading; the picker can still open for
                // other upload fields, and their images join the queue.
                Surface(
                    modifier = Modifier.clickable(enabled = !uploading, onClick = onPick),
                    shape = RoundedCornerShape(50),
                    color = EdAccent.copy(alpha = 0.12f),
                ) {
                    Text(
                        if (uploading) "上传中…" else "选择图片",
                        color = EdAccent, fontSize = 12.sp,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)
                    )
                }
                Spacer(Modifier.width(10.dp))
                Text(
                    if (urls.isEmpty()) "未选择" else "已上传 ${urls.size} 个",
                    color = if (urls.isEmpty()) EdSub else EdText,
                    fontSize = 11.sp
                )
            }
            /* 已上传的缩略图预览 */
            if (urls.isNotEmpty()) {
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // All thumbnails sit in one non-scrolling row. Each stored URL goes through
                    // fullUrl before loading and is center-cropped to 48dp.
                    urls.forEach { u ->
                        AsyncImage(
                            model = fullUrl(u),
                            contentDescription = null,
                            modifier = Modifier.size(48.dp).clip(RoundedCornerShape(8.dp)),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Used by both the single-line and multi-line text fields, so they share one set of border and
 * cursor colors.
 */
@Composable
private fun fieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = EdText, unfocusedTextColor = EdText,
    cursorColor = EdAccent,
    focusedBorderColor = EdAccent,
    unfocusedBorderColor = EdGray.copy(alpha = 0.4f),
)

/**
 * Holds no state of its own; the selected look comes entirely from the selected argument, and a
 * tap only calls onClick.
 */
@Composable
private fun ChoiceRowEd(text: String, selected: Boolean, onClick: () -> Unit) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(10.dp),
        color = if (selected) EdAccent.copy(alpha = 0.18f) else EdBg,
        border = BorderStroke(1.dp, if (selected) EdAccent else EdGray.copy(alpha = 0.25f)),
    ) {
        Row(
            Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                if (selected) "◉" else "○",
                color = if (selected) EdAccent else EdSub,
                fontSize = 12.sp
            )
            Spacer(Modifier.width(8.dp))
            Text(text, color = if (selected) EdText else EdSub, fontSize = 12.sp)
        }
    }
}
