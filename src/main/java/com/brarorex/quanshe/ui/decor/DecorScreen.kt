/*
 * Shows the decoration screen: a live preview of the current frame, bubble and background, then
 * three horizontal rows of options and an effects switch, all read from DecorationState.prefs. On
 * entry it loads membership and pulls saved decorations from the server. The rows take isMember
 * and gate, so locked picks go through requestPick, which previews the style and raises the gate
 * dialog drawn at the bottom. A photo picker feeds the custom background, and a reset dialog hands
 * the return to defaults to DecorStore.
 */
package com.brarorex.quanshe.ui.decor

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.appSwitchColors
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * 装扮：头像框、聊天气泡、聊天背景（含相册自定义图）与动态特效。会员款和限定款未解锁时先预览并弹出门槛，
 * 关掉门槛即复原；会员门槛可去开通会员。每次选择由 DecorStore 存本地并同步服务端。
 */
@Composable
fun DecorScreen(onBack: () -> Unit, onNavigate: (String) -> Unit) {
    val ctx = LocalContext.current
    val repo = ctx.appFrom().repository
    // The preview row and all the option rows read this one snapshot.
    val prefs = DecorationState.prefs
    // Starts false, so membership counts as absent until the member info call succeeds; a failed
    // call leaves it false.
    val isMember = remember { mutableStateOf(false) }
    val gate = remember { mutableStateOf<DecorGate?>(null) }
    val confirmReset = remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        // Both steps run in order inside this one effect, so the server pull starts only after the
        // member info call returns.
        repo.memberInfo().onSuccess { isMember.value = it.member?.active == true }
        DecorStore.pullFromServer()
    }
    // A null uri means the picker was closed without a choice, and nothing happens.
    val pickBg = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            // The image is imported first. On success the background switches to BG_CUSTOM with
            // the new path, built from a fresh read of DecorationState.prefs rather than the prefs
            // captured above. On failure the reason is shown in a toast.
            when (val r = DecorStore.importCustomBg(ctx, uri)) {
                is BgImportResult.Ok -> DecorStore.save(DecorationState.prefs.copy(background = BG_CUSTOM, customBgPath = r.path))
                is BgImportResult.Fail -> Toast.makeText(ctx, r.reason, Toast.LENGTH_SHORT).show()
            }
        }
    }

    // The top bar's reset action only opens the confirmation; nothing is reset until the user
    // accepts it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("装扮", color = textPrimary, fontWeight = FontWeight.SemiBold) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, contentDescription = "返回") }
                },
                actions = {
                    TextButton(onClick = OpenConfirmReset(confirmReset)) { Text("重置", color = textSecondary) }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceDarker),
            )
        },
    ) { pad ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(pad),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The first item previews the current frame, bubble and background together and
            // follows the effects setting.
            item {
                // 当前效果预览
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).chatBackground(prefs).padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    FramedAvatar(style = prefs.frameStyle(), model = null, modifier = Modifier.size(52.dp), effects = prefs.effects)
                    Spacer(Modifier.width(12.dp))
                    BubbleBox(style = prefs.bubbleStyle(), mine = true, effects = prefs.effects) {
                        Text("这是你的聊天气泡", color = prefs.bubbleStyle().textColor(true), fontSize = 13.sp)
                    }
                }
            }
            item { DecorSectionTitle("头像框") }
            // Each option row gets membership and the gate, so a locked pick can be previewed and
            // raise the gate.
            item { LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), content = FrameItemsBuilder(prefs, isMember, ctx, gate)) }
            item { DecorSectionTitle("聊天气泡") }
            item { LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), content = BubbleItemsBuilder(prefs, isMember, ctx, gate)) }
            item { DecorSectionTitle("聊天背景") }
            // The background row also takes the photo picker for its custom tile.
            item {
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    content = DecorBackgroundRow(prefs, pickBg, isMember, ctx, gate),
                )
            }
            item {
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        Text("动态特效", color = textPrimary, fontSize = 14.sp)
                        Text("流光、呼吸等动画；关掉更省电", color = mist, fontSize = 11.sp)
                    }
                    // Toggling effects goes straight to DecorStore, with no gate.
                    Switch(checked = prefs.effects, onCheckedChange = { DecorStore.setEffects(it) }, colors = appSwitchColors())
                }
            }
            // A trailing spacer keeps the last row clear of the list's end.
            item { Box(Modifier.height(24.dp)) }
        }
    }

    // The gate dialog shows only while a gate is set. Every way of closing it runs dismiss, which
    // puts back the prefs saved before the preview and clears the gate.
    gate.value?.let { g ->
        val dismiss = {
            DecorStore.previewOnly(g.restore)
            gate.value = null
        }
        AlertDialog(
            onDismissRequest = dismiss,
            containerColor = surfaceDark,
            title = { Text("「${g.target.gname}」是${g.tier.label}款", color = textPrimary, fontWeight = FontWeight.Bold) },
            text = {
                Text(
                    if (g.tier == DecorTier.VIP) "正在预览效果。开通会员后即可使用。" else "正在预览效果。限定款需先解锁才能使用。",
                    color = textSecondary, fontSize = 13.sp,
                )
            },
            confirmButton = {
                if (g.tier == DecorTier.VIP) {
                    // dismiss runs before navigating, so the preview is undone before the member
                    // page opens.
                    TextButton(onClick = {
                        dismiss()
                        onNavigate("member")
                    }) { Text("开通会员", color = gold) }
                } else {
                    // Non-VIP tiers have no unlock action here, so confirming only closes the
                    // gate.
                    TextButton(onClick = dismiss) { Text("知道了", color = gold) }
                }
            },
            dismissButton = { TextButton(onClick = dismiss) { Text("取消", color = textSecondary) } },
        )
    }

    // Reset asks first; closing or cancelling only hides this dialog.
    if (confirmReset.value) {
        // Accepting hides the dialog and then calls DecorStore.resetAll.
        AlertDialog(
            onDismissRequest = { confirmReset.value = false },
            containerColor = surfaceDark,
            title = { Text("恢复默认装扮？", color = textPrimary, fontWeight = FontWeight.Bold) },
            text = { Text("头像框、气泡和背景回到默认，自定义背景图会被删除。", color = textSecondary, fontSize = 13.sp) },
            confirmButton = {
                TextButton(onClick = {
                    confirmReset.value = false
                    DecorStore.resetAll()
                }) { Text("重置", color = gold) }
            },
            dismissButton = { TextButton(onClick = { confirmReset.value = false }) { Text("取消", color = textSecondary) } },
        )
    }
}

@Composable
private fun DecorSectionTitle(title: String) {
    Text(title, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
}
