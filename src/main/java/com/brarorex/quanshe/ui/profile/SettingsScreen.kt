/*
 * Builds the settings page as a scrolling column of grouped rows and two full-width buttons, with
 * three dialogs layered on top. All screen state lives in remembered MutableState holders inside
 * SettingsScreen. Rows and buttons only flip the show flags or reset fields, and each dialog is
 * drawn after the Scaffold whenever its flag is true. Network work runs in the screen's coroutine
 * scope through the repository taken from the application object. SettingsGroup and SettingsRow
 * give every section the same card and row layout.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.Announcement
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.KENNEL_THEMES
import com.brarorex.quanshe.ui.theme.ThemeState
import com.brarorex.quanshe.ui.theme.appSwitchColors
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import kotlinx.coroutines.launch

/**
 * 设置：账号（改密码 / 注销 / 退出）、外观（日间夜视与配色）、通知、站方公告，以及功能管理、隐私和反馈入口。
 */
@Composable
fun SettingsScreen(onLogout: () -> Unit, onNavigate: (String) -> Unit, onBack: () -> Unit) {
    val ctx = LocalContext.current
    val repo = ctx.appFrom().repository
    val scope = rememberCoroutineScope()
    // This flag disables the logout button, the deactivate button and the password confirm button
    // while it is true, and it is handed to both ChangePassword and ConfirmDeactivate.
    val busy = remember { mutableStateOf(false) }
    val showPw = remember { mutableStateOf(false) }
    val showDeact = remember { mutableStateOf(false) }
    val showAnnounce = remember { mutableStateOf(false) }
    // The announcement dialog renders whatever this holder contains, and it starts empty. It is
    // passed to loadAnnouncements together with showAnnounce.
    val announceItems = remember { mutableStateOf<List<Announcement>>(emptyList()) }
    val oldPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf("") }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("设置", color = StText, fontWeight = FontWeight.SemiBold) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, contentDescription = "返回", tint = StText) }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceDarker),
            )
        },
    ) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            SettingsGroup("账号") {
                // The opener built from showPw is wrapped so that each click first clears both
                // password fields and the error text, and only then opens the dialog. Without this
                // reset, text or an error left from an earlier attempt would reappear.
                SettingsRow("修改密码", ShowPasswordDialog(showPw).let { open ->
                    {
                        oldPassword.value = ""
                        newPassword.value = ""
                        errorMessage.value = ""
                        open()
                    }
                })
            }
            SettingsGroup("外观") {
                Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("日间模式", color = StText, fontSize = 14.sp, modifier = Modifier.weight(1f))
                    // The switch position is read from ThemeState.isLight rather than from local
                    // state, so it follows whatever ThemeState holds, including changes made
                    // through the chips below.
                    Switch(checked = ThemeState.isLight, onCheckedChange = ThemeSwitched(ctx), colors = appSwitchColors())
                }
                Text("配色", color = StSub, fontSize = 12.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Surface(Modifier.clickable(onClick = ApplyTheme("light", ctx)), shape = RoundedCornerShape(8.dp), color = surfaceDarker) {
                        ThemeOptionLabel(sel = ThemeState.isLight, label = "日间")
                    }
                    KENNEL_THEMES.forEach { t ->
                        Surface(Modifier.clickable(onClick = ApplyTheme(t.id, ctx)), shape = RoundedCornerShape(8.dp), color = surfaceDarker) {
                            // A kennel chip counts as selected only in dark mode, and only when
                            // its id equals ThemeState.current.id. In light mode every kennel chip
                            // is unselected, even if current.id still matches. For example, in
                            // dark mode with current.id equal to the second theme's id, only that
                            // chip is marked.
                            ThemeOptionLabel(sel = !ThemeState.isLight && ThemeState.current.id == t.id, label = t.name)
                        }
                    }
                }
            }
            SettingsGroup("通知与公告") {
                SettingsRow("系统通知设置", OpenNotificationSettings(this, ctx))
                // The load runs in rememberCoroutineScope, so it is cancelled if the screen leaves
                // composition. The dialog further down appears once showAnnounce is true.
                SettingsRow("站方公告") { scope.launch { loadAnnouncements(repo, announceItems, showAnnounce) } }
            }
            SettingsGroup("更多") {
                SettingsRow("功能管理") { onNavigate("featureManage") }
                SettingsRow("隐私说明") { onNavigate("privacy") }
                SettingsRow("意见反馈", OpenFeedback(onNavigate))
            }
            Spacer(Modifier.height(6.dp))
            // Logout calls onLogout immediately with no confirmation, while deactivation below
            // only opens a confirmation dialog.
            Button(
                onClick = onLogout,
                enabled = !busy.value,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = StAccent),
                content = LogoutLabel,
            )
            Button(
                onClick = { showDeact.value = true },
                enabled = !busy.value,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = surfaceDark),
                content = DeactivateAccountLabel,
            )
        }
    }

    if (showPw.value) {
        // On confirm, both fields and errorMessage go to PwDialogSubmit together with a callback
        // that launches ChangePassword(...).execute() in the screen scope. Dismissing only clears
        // showPw and keeps the typed text until the next opening resets it.
        AlertDialog(
            onDismissRequest = { showPw.value = false },
            containerColor = surfaceDark,
            title = ChangePasswordTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // PasswordVisualTransformation masks the characters on screen, while the state
                    // holders keep the plain text.
                    OutlinedTextField(
                        value = oldPassword.value,
                        onValueChange = PwDialogOldChanged(oldPassword),
                        label = { PwDialogOldLabel(hasOld = true) },
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        modifier = Modifier.fillMaxWidth(),
                    )
                    OutlinedTextField(
                        value = newPassword.value,
                        onValueChange = PwDialogNewChanged(newPassword),
                        label = NewPasswordFieldLabel,
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // An empty errorMessage means there is no error, and no line is drawn.
                    if (errorMessage.value.isNotEmpty()) {
                        Text(errorMessage.value, color = Color(0xFFE08A8A), fontSize = 12.sp)
                    }
                }
            },
            confirmButton = {
                TextButton(
                    enabled = !busy.value,
                    onClick = PwDialogSubmit(
                        { old, new -> scope.launch { ChangePassword(repo, old, new, busy, ctx, showPw).execute() } },
                        newPassword, errorMessage, oldPassword,
                    ),
                    content = ConfirmLabel,
                )
            },
            dismissButton = { TextButton(onClick = { showPw.value = false }, content = CancelLabel) },
        )
    }

    if (showDeact.value) {
        // Tapping outside the dialog and tapping Cancel share one HideDeactivateDialog handler
        // built from showDeact. The confirm handler receives the scope, repository, busy flag,
        // context and onLogout.
        AlertDialog(
            onDismissRequest = HideDeactivateDialog(showDeact),
            containerColor = surfaceDark,
            title = DeactivateAccountTitle,
            text = DeactivateWarningText,
            confirmButton = {
                TextButton(onClick = ConfirmDeactivate(scope, showDeact, repo, busy, ctx, onLogout), content = ConfirmDeactivateLabel)
            },
            dismissButton = { TextButton(onClick = HideDeactivateDialog(showDeact), content = CancelLabel) },
        )
    }

    if (showAnnounce.value) {
        AlertDialog(
            onDismissRequest = HideAnnounce(showAnnounce),
            containerColor = surfaceDark,
            title = AnnouncementTitle,
            text = {
                if (announceItems.value.isEmpty()) {
                    // An empty list, including the initial one before any load, shows this
                    // placeholder instead of a list.
                    Text("暂无公告", color = StSub, fontSize = 13.sp)
                } else {
                    // The max height gives the lazy list a bounded height inside the dialog, so
                    // long content scrolls within 420 dp instead of stretching the dialog.
                    LazyColumn(Modifier.heightIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        items(announceItems.value) { a ->
                            Column {
                                // A null title renders as an empty line, and a null or blank
                                // summary is skipped.
                                Text(a.title.orEmpty(), color = StText, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                                if (!a.summary.isNullOrBlank()) Text(a.summary, color = StSub, fontSize = 12.sp)
                                // postId is copied into a local so that the non-blank check
                                // smart-casts it to String for OpenPost. The details link appears
                                // only when a post id is present.
                                val pid = a.postId
                                if (!pid.isNullOrBlank()) {
                                    TextButton(onClick = OpenPost(onNavigate, pid, showAnnounce), content = ViewDetailsLabel)
                                }
                            }
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = HideAnnounce(showAnnounce), content = CloseLabel) },
        )
    }
}

/**
 * Draws a muted caption above a full-width rounded card. The content runs in the padded inner
 * Column's ColumnScope, so rows can use column modifiers.
 */
@Composable
private fun SettingsGroup(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column {
        Text(title, color = StSub, fontSize = 12.sp, modifier = Modifier.padding(start = 4.dp, bottom = 6.dp))
        Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = surfaceDark) {
            Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), content = content)
        }
    }
}

@Composable
private fun SettingsRow(label: String, onClick: () -> Unit) {
    // The whole padded row is the click target, and weight(1f) on the label pushes the chevron to
    // the far end whatever the label's length.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = StText, fontSize = 14.sp, modifier = Modifier.weight(1f))
        Text("›", color = StSub, fontSize = 16.sp)
    }
}
