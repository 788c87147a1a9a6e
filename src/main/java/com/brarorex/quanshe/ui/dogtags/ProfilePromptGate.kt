/*
 * Shows a one-time onboarding dialog when the user's profile card still needs filling in. On first
 * composition a LaunchedEffect reads a local skip flag; if it is unset, it asks the repository for
 * the onboard card and shows the dialog only when the card's state is "new" or "draft". Until that
 * check finishes, nothing is drawn. Both buttons clear the flag before calling their callback, but
 * only the skip button saves the local flag, so choosing to start editing lets the prompt return
 * on a later launch if the card is still new or draft.
 */
package com.brarorex.quanshe.ui.dogtags

import android.content.Context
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowForward
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * Stored in the "profile_prompt" preferences file. The skip button writes it, and the startup
 * check reads it.
 */
private const val KEY_SKIPPED = "skipped" // 用户选过「先不填了」的本地标记

/**
 * 「待建档」弹窗闸门。
 *
 *   - 启动按 onboard-card state 判断，是 new/draft 就弹出建档引导卡；
 *   - 用户选过「先不填了」后在本地记一笔，之后不再弹；
 *   - 点「开始填写」→ onOpenEdit；点「先不填了」→ onDismiss。
 */
@Composable
fun ProfilePromptGate(
    onOpenEdit: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The repository reached through the app object is the only source of the onboard card state.
    val app = com.brarorex.quanshe.ui.navigation.appFrom(LocalContext.current)
    val repo = app.repository
    val ctx = LocalContext.current
    // Both null and false hide the dialog, so it never flashes while the check is still pending.
    var need by remember { mutableStateOf<Boolean?>(null) }   // null=未知/不弹；true=待建档该弹
    // Keyed on Unit, so it runs once each time this gate enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        val skipped = ctx.getSharedPreferences("profile_prompt", Context.MODE_PRIVATE)
            .getBoolean(KEY_SKIPPED, false)
        // A saved skip ends the check early, so the repository is never queried.
        if (skipped) { need = false; return@LaunchedEffect }
        runCatching {
            // getOrNull turns a failed result into null, and a null card compares unequal to both
            // states. For example, null or "published" gives false and "draft" gives true.
            // Exceptions thrown by onboardCard itself fall through to onFailure.
            val team = repo.onboardCard().getOrNull()
            need = team?.state == "new" || team?.state == "draft"
        }.onFailure { need = false }
    }

    // Anything other than a confirmed true renders nothing, and the caller's callbacks are never
    // invoked.
    if (need != true) return

    // The dismiss lambda leaves need unchanged, so the dialog stays until one of the two buttons
    // sets it to false.
    Dialog(
        onDismissRequest = { /* 禁止点外部或返回键关掉 —— 只能明确选开始填/先不填 */ },
        properties = DialogProperties(dismissOnBackPress = true, usePlatformDefaultWidth = false),
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.72f)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 26.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(surfaceDark)
                    .padding(horizontal = 22.dp, vertical = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 金色渐变方块
                Box(
                    Modifier
                        .size(52.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(Brush.linearGradient(listOf(gold.copy(alpha = 0.18f), gold.copy(alpha = 0.06f)))),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Outlined.Description, null, Modifier.size(26.dp), tint = gold)
                }
                Spacer(Modifier.height(16.dp))
                Text("建立你的邂逅名片", color = textPrimary, fontSize = 19.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(10.dp))
                Text(
                    "一次填完照片和资料，大概三分钟。\n做完直接发布到邂逅，别人点开就能看到你是谁。\n真人认证完全可选，不做也能发帖、私聊。",
                    color = textSecondary,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 21.sp
                )
                Spacer(Modifier.height(6.dp))
                Text("随时可以改，也可以先逛逛", color = mist, fontSize = 11.sp, textAlign = TextAlign.Center)
                Spacer(Modifier.height(20.dp))
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(gold)
                        .clickable { need = false; onOpenEdit() },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("开始填写", color = Color(0xFF0B0A0E), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.width(4.dp))
                    Icon(Icons.AutoMirrored.Outlined.ArrowForward, null, Modifier.size(16.dp), tint = Color(0xFF0B0A0E))
                }
                Spacer(Modifier.height(4.dp))
                TextButton(onClick = {
                    need = false
                    runCatching {
                        ctx.getSharedPreferences("profile_prompt", Context.MODE_PRIVATE)
                            .edit().putBoolean(KEY_SKIPPED, true).apply()
                    }
                    onDismiss()
                }) {
                    Text("先不填了", color = textSecondary, fontSize = 12.sp)
                }
            }
        }
    }
}
