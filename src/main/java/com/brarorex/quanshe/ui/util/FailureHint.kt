/*
 * Shows a collapsible inline failure panel: a non-blank message expands it into a dark rounded
 * card with a gold bar, the message, a smaller tip and a tappable feedback chip. The composable
 * keeps no state of its own. Whether it shows depends only on message, so a caller hides it by
 * passing null or blank. onDismiss only reports the tap on the close icon.
 */
package com.brarorex.quanshe.ui.util

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Feedback
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Divider
import com.brarorex.quanshe.ui.theme.Gold
import com.brarorex.quanshe.ui.theme.SurfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary

/**
 * 失败时的 inline UX 面板. 渲染一段失败摘要 + 一行提示 + 一个反馈入口按钮.
 *
 * 调用约束:
 * - [message] = null / blank 时整块不渲染 (AnimatedVisibility 收起).
 * - [onFeedback] 由调用方注入实现.
 * - [onDismiss] 可选; 给了就显示关闭 x.
 */
@Composable
fun FailureHint(
    /** 失败摘要正文. */
    message: String?,
    /** 反馈入口点击. */
    onFeedback: () -> Unit,
    modifier: Modifier = Modifier,
    /** 副标题, 提示用户用得上的使用指引. 默认带反馈行为说明. */
    tip: String = "这个提示看不懂、或者反复出现？点右边告诉我们，带上机型版本，好定位。",
    /** 可选 dismiss 回调. 给了展关闭 x. */
    onDismiss: (() -> Unit)? = null,
) {
    // null, "" and whitespace-only strings such as "   " all yield false, which collapses the
    // panel.
    val visible = !message.isNullOrBlank()
    // During the shrink animation the content is still composed, but with the current message,
    // which may already be null.
    AnimatedVisibility(
        visible = visible,
        enter = expandVertically(),
        exit = shrinkVertically(),
    ) {
        // Padding comes before background, so the 14/6 dp inset acts as an outer margin around the
        // dark card. The caller's modifier is applied ahead of both.
        Row(
            modifier =
                modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 6.dp)
                    .background(SurfaceDark, RoundedCornerShape(11.dp)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // 左侧暗金竖条
            Box(
                modifier =
                    Modifier
                        .width(2.5.dp)
                        .fillMaxHeight()
                        .background(Gold.copy(alpha = 0.65f)),
            )
            // weight(1f) gives the column whatever width the bar and the optional close icon
            // leave, so long messages wrap instead of pushing the icon out.
            Column(
                modifier =
                    Modifier
                        .weight(1f)
                        .padding(start = 12.dp, end = 6.dp, top = 11.dp, bottom = 11.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
            ) {
                // The fallback to "" only matters while the exit animation runs after message
                // became null.
                Text(
                    text = message ?: "",
                    color = TextPrimary,
                    fontSize = 13.sp,
                    lineHeight = 19.sp,
                )
                // Spacing between message and tip; the tip is smaller and dimmer to keep the
                // message primary.
                Spacer(Modifier.height(6.dp))
                Text(
                    text = tip,
                    color = TextSecondary,
                    fontSize = 11.sp,
                    lineHeight = 16.sp,
                )
                Spacer(Modifier.height(9.dp))
                // clickable sits between background and padding, so the click and ripple area
                // covers the whole tinted chip, padding included.
                Row(
                    modifier =
                        Modifier
                            .background(Gold.copy(alpha = 0.14f), RoundedCornerShape(8.dp))
                            .clickable(onClick = onFeedback)
                            .padding(horizontal = 11.dp, vertical = 7.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // No content description, since the text beside it already labels the chip for
                    // accessibility.
                    Icon(
                        Icons.Outlined.Feedback,
                        contentDescription = null,
                        tint = Gold,
                        modifier = Modifier.size(14.dp),
                    )
                    // Fixed 5 dp gap between icon and label; the chip hugs its content rather than
                    // filling the width.
                    Spacer(Modifier.width(5.dp))
                    Text(
                        "把这个问题反馈给管理员",
                        color = Gold,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            // The close icon appears only when a callback is supplied. Padding precedes size and
            // clickable, so the tappable area is just the 15 dp icon, not its 9 dp margin.
            if (onDismiss != null) {
                Icon(
                    Icons.Filled.Close,
                    contentDescription = "关闭",
                    tint = Divider,
                    modifier =
                        Modifier
                            .padding(top = 9.dp, end = 9.dp)
                            .size(15.dp)
                            .clickable(onClick = onDismiss),
                )
            }
        }
    }
}
