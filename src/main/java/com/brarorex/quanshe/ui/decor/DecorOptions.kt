/*
 * Builds the option tiles of the decoration screen and routes their clicks through requestPick. A
 * click on a usable style applies it at once. A locked style is only previewed, and the prefs from
 * before the preview are kept in the DecorGate so the gate dialog can put them back when it
 * closes. All the tile composables share DecorOptionTile, which draws the preview, the name, and
 * either the subtitle or a lock with the tier label.
 */
package com.brarorex.quanshe.ui.decor

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

/**
 * Picks a style when it can be used; otherwise previews it and raises the gate, which keeps the
 * prefs to restore when the gate is dismissed.
 */
internal fun requestPick(
    @Suppress("UNUSED_PARAMETER") ctx: Context,
    isMember: MutableState<Boolean>,
    gate: MutableState<DecorGate?>,
    tier: DecorTier,
    target: GateTarget,
    pick: () -> Unit,
) {
    // DecorStore.canUse decides from the tier, the style id and membership; when it allows the
    // style, the click goes straight to pick.
    if (DecorStore.canUse(tier, target.gid, isMember.value)) {
        pick()
        return
    }
    // The prefs are captured before previewing so they can be restored later.
    val restore = DecorationState.prefs
    // Only the field matching the target changes. For a Frame target when prefs hold frame A, the
    // preview holds frame s.id with every other field as before, while restore keeps frame A.
    DecorStore.previewOnly(
        when (target) {
            is GateTarget.Bg -> restore.copy(background = target.style.id)
            is GateTarget.Frame -> restore.copy(frame = target.style.id)
            is GateTarget.Bubble -> restore.copy(bubble = target.style.id)
        },
    )
    // Setting the gate raises the dialog in DecorScreen, which calls previewOnly(restore) when it
    // is dismissed.
    gate.value = DecorGate(tier, target, restore)
}

/**
 * A frame tile's click handler as an object: it passes the frame's tier and a Frame target to
 * requestPick, with pickFrame as the action for a usable frame.
 */
internal class FrameClickAction(
    private val s: AvatarFrameStyle,
    private val ctx: Context,
    private val isMemberDelegate: MutableState<Boolean>,
    private val gateDelegate: MutableState<DecorGate?>,
) : Function0<Unit> {
    override fun invoke() {
        requestPick(ctx, isMemberDelegate, gateDelegate, s.tier, GateTarget.Frame(s)) { DecorStore.pickFrame(s.id) }
    }
}

// 选项卡片：预览 + 名称 + 档位/说明
@Composable
private fun DecorOptionTile(
    name: String,
    sub: String,
    selected: Boolean,
    locked: Boolean,
    tier: DecorTier,
    onClick: () -> Unit,
    preview: @Composable () -> Unit,
) {
    // Clip comes before border and clickable, so both follow the rounded corners. The padding sits
    // inside the clickable area, which makes the whole 84dp tile tappable.
    Column(
        modifier = Modifier
            .width(84.dp)
            .clip(RoundedCornerShape(12.dp))
            .border(1.dp, if (selected) gold else Color.Transparent, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Box(Modifier.height(48.dp), contentAlignment = Alignment.Center) { preview() }
        Text(name, color = if (selected) gold else textPrimary, fontSize = 12.sp, maxLines = 1)
        // A locked style shows a lock and its tier label in place of the subtitle; text that is
        // too long is cut with an ellipsis.
        Text(
            if (locked) "🔒 " + tier.label else sub,
            color = mist, fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
internal fun FrameOption(style: AvatarFrameStyle, selected: Boolean, locked: Boolean, effects: Boolean, onClick: () -> Unit) {
    DecorOptionTile(style.name, style.sub, selected, locked, style.tier, onClick) {
        FramedAvatar(style = style, model = null, modifier = Modifier.size(40.dp), effects = effects)
    }
}

@Composable
internal fun BubbleOption(style: BubbleStyle, selected: Boolean, locked: Boolean, effects: Boolean, onClick: () -> Unit) {
    DecorOptionTile(style.name, style.sub, selected, locked, style.tier, onClick) {
        BubbleBox(style = style, mine = true, effects = effects) {
            Text("你好", color = style.textColor(true), fontSize = 12.sp)
        }
    }
}

@Composable
internal fun BgOption(style: ChatBgStyle, selected: Boolean, locked: Boolean, onClick: () -> Unit) {
    DecorOptionTile(style.name, style.sub, selected, locked, style.tier, onClick) {
        Box(Modifier.size(64.dp, 44.dp).clip(RoundedCornerShape(8.dp)).chatBackground(style))
    }
}

// 自定义背景：点选打开相册；已有图时可清除
@Composable
internal fun CustomBgOption(selected: Boolean, path: String, onClick: () -> Unit) {
    // The custom tile uses the BG_CUSTOM style with the chosen path, so its preview shows the
    // picked image.
    val style = decorBackground(BG_CUSTOM).copy(customPath = path)
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The custom tile is never drawn as locked.
        DecorOptionTile(style.name, style.sub, selected, false, style.tier, onClick) {
            Box(
                Modifier.size(64.dp, 44.dp).clip(RoundedCornerShape(8.dp)).chatBackground(style),
                contentAlignment = Alignment.Center,
            ) {
                // With no image yet, the preview shows a plus sign as the add hint.
                if (path.isBlank()) Text("＋", color = mist, fontSize = 18.sp)
            }
        }
        // The clear link appears only once a path is set.
        if (path.isNotBlank()) {
            Text(
                "清除",
                color = mist,
                fontSize = 10.sp,
                modifier = Modifier.clickable(onClick = ClearCustomBgAction).padding(4.dp),
            )
        }
    }
}

/** First item of the background row: the custom background from the photo picker. */
@Composable
internal fun LazyItemScope.DecorHeader(
    prefs: DecorationPrefs,
    pickBg: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) {
    // CustomBgItemContent returns an extension on LazyItemScope, which is invoked here with this
    // item's scope.
    CustomBgItemContent(prefs, pickBg).invoke(this)
}
