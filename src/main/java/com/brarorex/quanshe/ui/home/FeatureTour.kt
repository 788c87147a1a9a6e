/*
 * Shows a scrolling introduction dialog, built from fixed text and cards, that the user leaves
 * through the onDismiss callback the caller passes in. FeatureTourDialog stacks a heading, the
 * rule banner, five feature cards, a step card and a theme hint in one column, with spacers
 * setting every gap. The private helpers hold no state, and RuleBanner draws each of its lines
 * through RuleRow. Colours come from theme constants imported under lowercase aliases, except the
 * error dot. The dialog keeps no visible flag of its own, so the caller must stop composing it
 * once onDismiss runs, or it stays on screen.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.LocalOffer
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material.icons.outlined.VpnKey
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Ink as ink
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * 首次引导弹窗：讲清内容红线和五大频道各做什么。
 */
@Composable
fun FeatureTourDialog(onDismiss: () -> Unit) {
    // Turning off usePlatformDefaultWidth lifts the platform's default dialog width limit, so the
    // Surface's width fraction is measured against the whole window. With the default properties,
    // a back press or a tap outside the dialog also calls onDismiss, just like the bottom button.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // On a window 400dp wide, the 0.92 fraction gives a card about 368dp wide. The 20dp
        // vertical padding keeps a tall card clear of the top and bottom edges.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .padding(vertical = 20.dp),
            shape = RoundedCornerShape(20.dp),
            color = surfaceDark
        ) {
            // Padding comes before verticalScroll, so the 22dp inset stays fixed around the
            // scrolling area instead of scrolling with the content. rememberScrollState keeps the
            // scroll position across recompositions. Scrolling lets the full stack of cards stay
            // reachable on short screens.
            Column(
                modifier = Modifier
                    .padding(22.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                Text("欢迎来到 Gleipnir", color = textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                Text("先花 30 秒认识一下，再开始逛。", color = textSecondary, fontSize = 13.sp)

                // Gap sizes follow one pattern: 16dp around the banner, 10dp between the feature
                // cards, 14dp before the two lower cards and 18dp before the button.
                Spacer(Modifier.height(16.dp))
                RuleBanner()

                Spacer(Modifier.height(16.dp))

                // Every TourCard gets the same gold accent. The \n inside a description forces a
                // line break, and longer lines still wrap inside the card's text column.
                TourCard(
                    Icons.Outlined.Public, "广场",
                    "所有人的公开信息流。想被看见、想聊点公开的，发这里。\n注意：广场不能发露骨内容。",
                    gold
                )
                Spacer(Modifier.height(10.dp))
                TourCard(
                    Icons.Outlined.Lock, "领地",
                    "你的私密小圈子，只邀成员进。\n可以发更自由、更私密的内容（含露骨），由你说了算。",
                    gold
                )
                Spacer(Modifier.height(10.dp))
                TourCard(
                    Icons.Outlined.VpnKey, "分级频道",
                    "领地里的「门」。不同的门设不同的进门权限，\n把内容按尺度分级，谁看什么你定。",
                    gold
                )
                Spacer(Modifier.height(10.dp))
                TourCard(
                    Icons.Outlined.FavoriteBorder, "邂逅",
                    "按属性、同城给你推同好。想认识人，从这进。",
                    gold
                )
                Spacer(Modifier.height(10.dp))
                TourCard(
                    Icons.Outlined.LocalOffer, "悬赏 · 契约",
                    "发任务或接任务，都用契币结算。想赚契币，从这进。",
                    gold
                )

                Spacer(Modifier.height(14.dp))
                ChannelHowToCard()

                Spacer(Modifier.height(14.dp))
                ThemeHint()

                Spacer(Modifier.height(18.dp))
                // Modifier order matters here. Because clip comes before background, the gold fill
                // gets rounded corners. Because clickable comes before padding, taps on the 12dp
                // padding count too, and the ripple stays inside the rounded shape.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(gold)
                        .clickable(onClick = onDismiss)
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text("开始逛逛", color = ink, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

/**
 * Draws the rules box as three RuleRow entries. The first two share the fixed gold dot. The third
 * takes its dot from MaterialTheme's error colour, so it follows whatever colour scheme is active.
 */
@Composable
private fun RuleBanner() {
    // The border uses the same 14dp rounded shape as the Surface, so the 25%-alpha gold outline
    // follows the rounded corners.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, gold.copy(alpha = 0.25f), RoundedCornerShape(14.dp)),
        shape = RoundedCornerShape(14.dp),
        color = surfaceDarker
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text(
                "规则先明白", color = gold, fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold, letterSpacing = 1.sp
            )
            Spacer(Modifier.height(8.dp))
            RuleRow(gold, "广场无露骨", "公开广场不发露骨内容，否则禁言或封号")
            Spacer(Modifier.height(6.dp))
            RuleRow(gold, "领地自管", "露骨只能在领地里，社群自行管理，平台不介入")
            Spacer(Modifier.height(6.dp))
            RuleRow(
                MaterialTheme.colorScheme.error, "不碰底线",
                "乱伦、未授权偷拍、非自愿等违法内容在任何处都禁止"
            )
        }
    }
}

/**
 * Draws one rule as a small round dot in the caller's colour beside a bold title with a body line
 * below it.
 */
@Composable
private fun RuleRow(color: Color, title: String, body: String) {
    Row(verticalAlignment = Alignment.Top) {
        // The row aligns its children to the top. The 5dp top padding moves the 6dp dot down to
        // sit roughly level with the first line of the 13.5sp title.
        Box(
            modifier = Modifier
                .padding(top = 5.dp)
                .size(6.dp)
                .clip(CircleShape)
                .background(color)
        )
        Spacer(Modifier.width(10.dp))
        Column {
            Text(title, color = textPrimary, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(2.dp))
            Text(body, color = textSecondary, fontSize = 12.sp, lineHeight = 17.sp)
        }
    }
}

/**
 * Draws one feature as an icon in a circle beside its title and description. The circle is filled
 * with the accent at 14% alpha, and the 22dp icon uses the full accent. The icon's null content
 * description means accessibility services skip it, so the title alone names the feature.
 */
@Composable
private fun TourCard(icon: ImageVector, title: String, desc: String, accent: Color) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(surfaceDarker)
            .padding(14.dp),
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(accent.copy(alpha = 0.14f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, null, modifier = Modifier.size(22.dp), tint = accent)
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column the width left after the 40dp icon and the 12dp spacer.
        // This lets long descriptions wrap instead of running past the card edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(4.dp))
            Text(desc, color = textSecondary, fontSize = 12.5.sp, lineHeight = 18.sp)
        }
    }
}

/** 分级频道的使用步骤卡片。 */
@Composable
private fun ChannelHowToCard() {
    // Uses the same bordered Surface layout as RuleBanner, but the gold border is fainter, at 16%
    // alpha.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, gold.copy(alpha = 0.16f), RoundedCornerShape(14.dp)),
        shape = RoundedCornerShape(14.dp),
        color = surfaceDarker
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text(
                "分级频道怎么用", color = gold, fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold, letterSpacing = 1.sp
            )
            Spacer(Modifier.height(8.dp))
            // The four steps are joined into one string with \n breaks. The 20sp line height
            // leaves room above and below the emoji numbers at the start of each line.
            Text(
                "1️⃣ 进入「领地」Tab\n" +
                "2️⃣ 点领地右上角 + 创建新领地（或进入已有的）\n" +
                "3️⃣ 领地内点底部「频道」→ + 新建分级频道\n" +
                "4️⃣ 选该频道的进门权限",
                color = textSecondary,
                fontSize = 12.5.sp,
                lineHeight = 20.sp
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "把内容按尺度分级，谁能看什么你定。",
                color = gold,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/** 主题切换入口提示卡。 */
@Composable
private fun ThemeHint() {
    // The hint box has a 10%-alpha gold fill and no border. Vertical centring keeps the emoji
    // level with the middle of the two-line text column, and that column's weight lets the long
    // settings path wrap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(gold.copy(alpha = 0.10f))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("💡", fontSize = 16.sp)
        Spacer(Modifier.width(8.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text("想换风格？", color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(2.dp))
            Text(
                "「我的 → 设置 → 通用」里可切换 暗黑 / 粉色 / 白色 三套主题。",
                color = textSecondary, fontSize = 12.sp, lineHeight = 17.sp
            )
        }
    }
}
