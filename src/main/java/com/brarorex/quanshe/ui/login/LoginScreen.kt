/*
 * Renders a combined sign-in and sign-up screen in Jetpack Compose, plus a small helper that turns
 * a year-month-day string into an age in whole years. `LoginScreen` keeps every form value in
 * remembered `MutableState` holders, and the `tab` holder (0 or 1) picks which form is drawn. Two
 * `LaunchedEffect` blocks load data only when needed: the branch list when the sign-up tab opens,
 * and the notice text when its sheet opens. Submitting, the avatar picker and the set-password
 * dialog all launch work on one composition-scoped coroutine scope, passing those holders so the
 * helpers can write results back. Three overlays, a date picker, a notice sheet and a password
 * dialog, each appear only while their boolean holder is true.
 */
package com.brarorex.quanshe.ui.login

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.brarorex.quanshe.R
import com.brarorex.quanshe.data.model.BranchItem
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Danger as danger
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Ink as ink
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import kotlinx.coroutines.launch
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * Returns full years from `birth` to today's date. `birth` is split on "-" into year, month and
 * day, and one year is taken off if this year's birthday hasn't come yet. Example: if today's year
 * minus the birth year is 24, and today is in the birth month but one day before the birth day,
 * the result is 23.
 */
fun regAgeOf(birth: String): Int {
    return try {
        // Needs at least three numeric parts. A non-number throws `NumberFormatException` and
        // fewer than three parts throws on `bp[1]` or `bp[2]`, so both land in the catch below.
        val bp = birth.split("-").map { it.toInt() }
        val today = java.util.Calendar.getInstance()
        var a = today.get(java.util.Calendar.YEAR) - bp[0]
        // `Calendar.MONTH` counts from 0, so one is added to compare it with the 1-based month
        // taken from the string.
        val tm = today.get(java.util.Calendar.MONTH) + 1
        // Compares month first, then day only within the same month. On the birthday itself
        // nothing is subtracted, so the age goes up that day.
        if (tm < bp[1] ||
            (tm == bp[1] && today.get(java.util.Calendar.DAY_OF_MONTH) < bp[2])
        ) a--
        a
    } catch (_: Exception) {
        // Any parse failure gives 0, not an exception, so callers always get a number. A bad
        // string reads as an age below 18.
        0
    }
}

/**
 * Draws one mode label ("登录" or "注册") as a clickable text. Selection changes its colour and weight
 * and adds an underline. The caller owns the selected flag and flips it in `onClick`.
 */
@Composable
private fun LoginModeText(label: String, selected: Boolean, onClick: () -> Unit) {
    // Copied to a local before the `drawBehind` lambda, so the draw code reads a plain value.
    val accent = iceBlue
    Text(
        text = label,
        modifier = Modifier.clickable(onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 4.dp)
            .drawBehind {
                // 选中时在文字下方画一条强调线
                if (selected) {
                    // `drawBehind` comes after `padding`, so `size` is the text's own box. Adding
                    // 4f puts the line in the bottom padding. The 4f is in pixels, not dp, so the
                    // gap is the same pixel count on every screen density.
                    val y = size.height + 4f
                    drawLine(
                        color = accent,
                        start = Offset(0f, y),
                        end = Offset(size.width, y),
                        strokeWidth = 2f
                    )
                }
            },
        color = if (selected) textPrimary else textSecondary,
        fontSize = 15.sp,
        fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
        letterSpacing = 1.sp
    )
}

// 输入框配色：透明背景，聚焦时使用冰蓝色
@Composable
private fun gleipnirFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = textPrimary,
    unfocusedTextColor = textPrimary,
    focusedContainerColor = Color.Transparent,
    unfocusedContainerColor = Color.Transparent,
    disabledContainerColor = Color.Transparent,
    cursorColor = iceBlue,
    focusedBorderColor = iceBlue,
    unfocusedBorderColor = textSecondary.copy(alpha = 0.3f),
    disabledBorderColor = textSecondary.copy(alpha = 0.15f),
    focusedLabelColor = iceBlue,
    unfocusedLabelColor = textSecondary
)

/**
 * 登录 / 注册页。登录：昵称或 Gleipnir 号 + 密码（没设密码的旧账号用邀请码进，进来后补设密码）；
 * 注册：邀请码、昵称、密码、出生日期（满 18 岁）、性别、属性、头像、同意《入舍须知》。
 * 仓库在登录 / 注册成功时已保存 token，这里只回调 [onLoginSuccess]。
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun LoginScreen(onLoginSuccess: () -> Unit) {
    // Used both to look up the repository and, later, by the avatar upload helper.
    val context = LocalContext.current
    // Fetched again on every recomposition. It is not remembered, so whatever `appFrom` returns
    // for this context is used each time.
    val repo = appFrom(context).repository
    // Tied to this composition: the submit, upload and set-password coroutines are cancelled if
    // the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Guards against a second submit while one is running, and also disables the main button. Like
    // every holder here it uses `remember`, not `rememberSaveable`, so typed values are lost when
    // the activity is recreated.
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    // 0 shows the sign-in form and 1 the sign-up form. Switching tabs keeps both forms' values.
    val tab = remember { mutableStateOf(0) }
    val nick = remember { mutableStateOf("") }
    val pw = remember { mutableStateOf("") }
    // Shows or hides the invite-code field on the sign-in form. The code in `legacyCode` is kept
    // while hidden.
    val useCode = remember { mutableStateOf(false) }
    val legacyCode = remember { mutableStateOf("") }
    val regCode = remember { mutableStateOf("") }
    val regNick = remember { mutableStateOf("") }
    val regPw = remember { mutableStateOf("") }
    val regBirth = remember { mutableStateOf("") }
    val regGender = remember { mutableStateOf("") }
    val regBranch = remember { mutableStateOf("") }
    val branches = remember { mutableStateOf<List<BranchItem>>(emptyList()) }
    val regAvatarUploading = remember { mutableStateOf(false) }
    // `regAvatarUri` is the local picture shown in the preview circle. `regAvatarUrl` is cleared
    // whenever a new picture is picked, and is handed to the upload helper and to submit.
    val regAvatarUri = remember { mutableStateOf<Uri?>(null) }
    val regAvatarUrl = remember { mutableStateOf("") }
    val consent = remember { mutableStateOf(false) }
    val showPrivacy = remember { mutableStateOf(false) }
    val privacyHtml = remember { mutableStateOf("") }
    val showDatePicker = remember { mutableStateOf(false) }
    // Set elsewhere to open the set-password dialog at the bottom of this composable. `newPw`
    // holds what is typed there.
    val askPw = remember { mutableStateOf(false) }
    val newPw = remember { mutableStateOf("") }

    // 注册页的属性选项
    LaunchedEffect(tab.value) {
        // Keyed on `tab.value`, so it runs again on every tab switch. It fetches only on the
        // sign-up tab and only while the list is empty, so one success is reused. A failure leaves
        // the list empty, which hides the branch chips, and the fetch is tried again the next time
        // the sign-up tab opens.
        if (tab.value == 1 && branches.value.isEmpty()) repo.branches().onSuccess { branches.value = it }
    }
    // 打开须知时拉取正文
    LaunchedEffect(showPrivacy.value) {
        // Runs each time the sheet opens, but fetches only while no text is held. After a failure
        // the sheet keeps showing "加载中…" and the error line shows the message. Closing and
        // reopening the sheet tries again.
        if (showPrivacy.value && privacyHtml.value.isBlank()) {
            repo.privacy()
                .onSuccess { privacyHtml.value = it.html.orEmpty() }
                .onFailure { error.value = "须知加载失败：" + netErr(it) }
        }
    }

    // `PickVisualMedia` gives null when the user backs out, and in that case nothing changes.
    val pickAvatar = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            // The preview switches at once to the new picture.
            regAvatarUri.value = uri
            // Cleared first, so a URL from an earlier picture is never left paired with this one
            // while the new upload runs.
            regAvatarUrl.value = ""
            // Runs on the screen scope and gets the holders it may update: uploading flag, error
            // text, resulting URL and the picked URI.
            scope.launch { loginScreenAvatarUpload(context, uri, repo, regAvatarUploading, error, regAvatarUrl, regAvatarUri) }
        }
    }

    // Shared by both tabs. The helper reads `tab` to choose the sign-in or sign-up path.
    fun submit() {
        // Returns early if a request is already running, so a fast double tap can't start two.
        if (loading.value) return
        loading.value = true
        // Clears the old message before the new attempt, so a stale error isn't left on screen
        // during it.
        error.value = ""
        scope.launch {
            // `loading` is passed in along with everything else. Nothing in this composable sets
            // it back to false.
            submitLoginOrRegister(
                repo, tab, nick, error, pw, legacyCode, onLoginSuccess, askPw,
                regCode, regNick, regPw, regBirth, regAvatarUrl, regAvatarUploading,
                consent, regGender, regBranch, loading,
            )
        }
    }

    // A dark `ink` base, with the background picture faded to 35% and cropped to fill the screen
    // on top of it.
    Box(Modifier.fillMaxSize().background(ink)) {
        Image(
            painter = painterResource(R.drawable.login_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            alpha = 0.35f,
        )
        // Scrolls vertically because the sign-up form can be taller than the screen, especially
        // with the keyboard open.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 28.dp, vertical = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // An empty 72.dp box. All of what it shows is painted by `GoldCrossDrawer`.
            Box(Modifier.size(72.dp).drawBehind(GoldCrossDrawer))
            Spacer(Modifier.height(12.dp))
            Text(stringResource(R.string.app_name), color = gold, fontSize = 24.sp, fontWeight = FontWeight.Bold, letterSpacing = 4.sp)
            Spacer(Modifier.height(24.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                // Switching tab also clears the error, so a message from one form isn't shown
                // under the other.
                LoginModeText("登录", tab.value == 0) { tab.value = 0; error.value = "" }
                LoginModeText("注册", tab.value == 1) { tab.value = 1; error.value = "" }
            }
            Spacer(Modifier.height(20.dp))
            // Sign-in form: a name field and a password field, plus an invite-code field while
            // `useCode` is on.
            if (tab.value == 0) {
                OutlinedTextField(
                    value = nick.value, onValueChange = { nick.value = it },
                    label = { Text("昵称或Gleipnir号") }, singleLine = true,
                    colors = gleipnirFieldColors(), modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(10.dp))
                OutlinedTextField(
                    value = pw.value, onValueChange = { pw.value = it },
                    label = { Text("密码") }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    colors = gleipnirFieldColors(), modifier = Modifier.fillMaxWidth(),
                )
                if (useCode.value) {
                    Spacer(Modifier.height(10.dp))
                    OutlinedTextField(
                        value = legacyCode.value, onValueChange = { legacyCode.value = it },
                        label = { Text("邀请码") }, singleLine = true,
                        colors = gleipnirFieldColors(), modifier = Modifier.fillMaxWidth(),
                    )
                }
                // Only switches which fields are visible. What has been typed in either field is
                // not cleared.
                TextButton(onClick = { useCode.value = !useCode.value }) {
                    Text(if (useCode.value) "用密码进" else "用邀请码进", color = textSecondary, fontSize = 13.sp)
                }
            } else {
                // 头像（必填）：点按选图并上传，失败后点按重试
                Box(
                    modifier = Modifier
                        .size(84.dp)
                        .clip(CircleShape)
                        .border(1.dp, gold.copy(alpha = 0.6f), CircleShape)
                        .background(surfaceDark)
                        .clickable { pickAvatar.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                    contentAlignment = Alignment.Center,
                ) {
                    // Read once, so the null check and the image model use the same value.
                    val uri = regAvatarUri.value
                    if (uri != null) {
                        AsyncImage(model = uri, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                    } else {
                        Text("上传头像", color = textSecondary, fontSize = 12.sp)
                    }
                    // The Box stacks its children, so the spinner is drawn over the preview or the
                    // placeholder text while an upload runs.
                    if (regAvatarUploading.value) CircularProgressIndicator(Modifier.size(28.dp), color = gold, strokeWidth = 2.dp)
                }
                Spacer(Modifier.height(14.dp))
                OutlinedTextField(
                    value = regCode.value, onValueChange = { regCode.value = it },
                    label = { Text("邀请码") }, singleLine = true,
                    colors = gleipnirFieldColors(), modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(10.dp))
                OutlinedTextField(
                    value = regNick.value, onValueChange = { regNick.value = it },
                    label = { Text("昵称（2-16 字）") }, singleLine = true,
                    colors = gleipnirFieldColors(), modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(10.dp))
                OutlinedTextField(
                    value = regPw.value, onValueChange = { regPw.value = it },
                    label = { Text("密码（6-32 位）") }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    colors = gleipnirFieldColors(), modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(10.dp))
                // The disabled field lets the tap reach the Box, which opens the date picker.
                Box(Modifier.fillMaxWidth().clickable { showDatePicker.value = true }) {
                    // `onValueChange` does nothing. The text changes only when the date dialog's
                    // confirm action writes `regBirth`.
                    OutlinedTextField(
                        value = regBirth.value, onValueChange = {},
                        label = { Text("出生日期（须满 18 岁）") }, singleLine = true, enabled = false,
                        colors = gleipnirFieldColors(), modifier = Modifier.fillMaxWidth(),
                    )
                }
                Spacer(Modifier.height(12.dp))
                Text("性别", color = textSecondary, fontSize = 12.sp, modifier = Modifier.fillMaxWidth())
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                    // Each pair is the shown label and the value stored in `regGender`. Tapping
                    // the selected chip again sets the value back to "", so there are three
                    // states: female, male or none.
                    listOf("女" to "female", "男" to "male").forEach { (label, v) ->
                        FilterChip(
                            selected = regGender.value == v,
                            onClick = { regGender.value = if (regGender.value == v) "" else v },
                            label = { Text(label) },
                            colors = FilterChipDefaults.filterChipColors(selectedContainerColor = iceBlue.copy(alpha = 0.2f), labelColor = textSecondary, selectedLabelColor = textPrimary),
                        )
                    }
                }
                if (branches.value.isNotEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    Text("属性", color = textSecondary, fontSize = 12.sp, modifier = Modifier.fillMaxWidth())
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                        // Each chip stores the branch's `abbr`, and the label falls back to that
                        // code when `name` is null. As with gender, tapping the chosen chip clears
                        // the choice.
                        branches.value.forEach { b ->
                            val v = b.abbr.orEmpty()
                            FilterChip(
                                selected = regBranch.value == v,
                                onClick = { regBranch.value = if (regBranch.value == v) "" else v },
                                label = { Text(b.name ?: v) },
                                colors = FilterChipDefaults.filterChipColors(selectedContainerColor = iceBlue.copy(alpha = 0.2f), labelColor = textSecondary, selectedLabelColor = textPrimary),
                            )
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                    // The checkbox can also be ticked by the agree button in the notice sheet,
                    // since both write `consent`.
                    Checkbox(
                        checked = consent.value, onCheckedChange = { consent.value = it },
                        colors = CheckboxDefaults.colors(checkedColor = iceBlue, uncheckedColor = textSecondary),
                    )
                    Text("我已满 18 岁，并同意", color = textSecondary, fontSize = 13.sp)
                    // Opening the sheet here also starts the notice text fetch through the
                    // `LaunchedEffect` above.
                    Text(
                        "《入舍须知》", color = iceBlue, fontSize = 13.sp,
                        modifier = Modifier.clickable { showPrivacy.value = true },
                    )
                }
            }
            // One shared line for errors from every source: submit, avatar upload, notice loading
            // and the set-password dialog.
            if (error.value.isNotBlank()) {
                Spacer(Modifier.height(8.dp))
                Text(error.value, color = danger, fontSize = 13.sp, modifier = Modifier.fillMaxWidth())
            }
            Spacer(Modifier.height(18.dp))
            // Disabled while `loading` is true, in addition to the check inside `submit()`.
            Button(
                onClick = { submit() },
                enabled = !loading.value,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = iceBlue, contentColor = ink),
            ) {
                // The spinner takes the label's place, so the button keeps its 48.dp height while
                // a request runs.
                if (loading.value) CircularProgressIndicator(Modifier.size(20.dp), color = ink, strokeWidth = 2.dp)
                else Text(if (tab.value == 0) "进入" else "注册并进入", fontWeight = FontWeight.SemiBold, letterSpacing = 2.sp)
            }
        }
    }

    // The picker state is created inside this `if`, so it leaves composition when the dialog
    // closes. Each opening starts with a fresh state, not the date picked before.
    if (showDatePicker.value) {
        val datePickerState = rememberDatePickerState()
        // The confirm action gets the picker state, the `regBirth` holder and the visibility flag.
        // Tapping outside and the cancel button both use the same dismiss action on the flag.
        DatePickerDialog(
            onDismissRequest = DatePickerDismiss(showDatePicker),
            confirmButton = { TextButton(onClick = DatePickerConfirm(datePickerState, regBirth, showDatePicker)) { Text("确定") } },
            dismissButton = { TextButton(onClick = DatePickerDismiss(showDatePicker)) { Text("取消") } },
        ) {
            DatePicker(state = datePickerState)
        }
    }

    if (showPrivacy.value) {
        // Tapping outside or swiping down runs the same action as the close button below.
        ModalBottomSheet(onDismissRequest = PrivacyDismiss(showPrivacy), containerColor = surfaceDark) {
            Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                Text("入舍须知", color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(10.dp))
                val html = privacyHtml.value
                if (html.isNotBlank()) {
                    // `factory` runs only when the view is first created, and no `update` block is
                    // given. The WebView shows the HTML held at that moment. The height stays
                    // between 200.dp and 420.dp whatever the content length.
                    AndroidView(factory = PrivacyWebViewFactory(html), modifier = Modifier.fillMaxWidth().heightIn(min = 200.dp, max = 420.dp))
                } else {
                    // Also what stays on screen after a failed fetch, since the text is still
                    // blank then.
                    Text("加载中…", color = textSecondary, fontSize = 13.sp)
                }
                Spacer(Modifier.height(12.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = PrivacyDismiss(showPrivacy)) { Text("关闭", color = textSecondary) }
                    Spacer(Modifier.width(8.dp))
                    // Gets both `consent` and the sheet flag, so agreeing can tick the checkbox
                    // and close the sheet in one tap.
                    Button(
                        onClick = PrivacyAgreeAction(consent, showPrivacy),
                        colors = ButtonDefaults.buttonColors(containerColor = iceBlue, contentColor = ink),
                    ) { Text("我已阅读并同意") }
                }
                Spacer(Modifier.height(24.dp))
            }
        }
    }

    // 旧码账号登录后补设密码
    if (askPw.value) {
        // Remembered once and used for both tapping outside the dialog and the "以后再说" button. It
        // receives `onLoginSuccess`, so putting off the password can still finish signing in.
        val dismiss = rememberLoginScreenAskPwDismiss(onLoginSuccess, askPw)
        // The save action gets the scope, the new password holder, the shared error holder, the
        // dialog flag, the repository, `onLoginSuccess` and `netErr`, so it can report errors and
        // close the dialog by itself.
        AlertDialog(
            onDismissRequest = dismiss,
            title = { Text("设置登录密码", color = textPrimary) },
            text = {
                Column {
                    Text("这个账号还没有密码，设一个之后用昵称 + 密码进。", color = textSecondary, fontSize = 13.sp)
                    Spacer(Modifier.height(10.dp))
                    // Typing goes through a remembered change handler built on `newPw`, not a
                    // direct assignment like the other fields.
                    OutlinedTextField(
                        value = newPw.value, onValueChange = rememberLoginScreenNewPwChange(newPw),
                        label = { Text("新密码（6-32 位）") }, singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        colors = gleipnirFieldColors(), modifier = Modifier.fillMaxWidth(),
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = rememberLoginScreenSubmitAction(scope, newPw, error, askPw, repo, onLoginSuccess, ::netErr)) {
                    Text("保存", color = iceBlue)
                }
            },
            dismissButton = { TextButton(onClick = dismiss) { Text("以后再说", color = textSecondary) } },
            containerColor = surfaceDark,
        )
    }
}
