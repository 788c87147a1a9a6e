/*
 * Holds the seek screen's fixed Compose content as lambdas on one object, so each piece is created
 * once, on first use of the object, and the same instance is reused on every recomposition. Plain
 * composable lambdas serve as titles and labels. LazyItemScope lambdas can only be emitted as
 * lazy-list items, and RowScope lambdas only fit row-receiver slots such as button content. None
 * reads state: every text, size and colour is constant.
 */
package com.brarorex.quanshe.ui.seek

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Danger as danger
import com.brarorex.quanshe.ui.theme.Gold as gold

// Stateless composable pieces shared by the seek screen: labels, dialog titles and button contents.
object `ComposableSingletons$SeekScreenKt` {
    /**
     * Uses a fixed ARGB literal rather than a theme colour. The padding sits on the text, so
     * whatever wraps it grows to the label plus 14 dp per side and 8 dp top and bottom.
     */
    internal val `lambda_1`: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "＋ 挂牌",
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            color = Color(4279504904L),
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp))
    }
    /**
     * Empty-list message shown as a list item. It tells the user to press "＋ 挂牌", the same label
     * as lambda_1, so both strings must change together.
     */
    internal val `lambda_2`: @Composable LazyItemScope.() -> Unit = {
        androidx.compose.material3.Text(
            text = "还没有人挂牌。第一张牌由你挂出 —— 点右上角「＋ 挂牌」。",
            fontSize = 13.sp,
            color = TxSub,
            modifier = Modifier.padding(vertical = 40.dp))
    }
    /**
     * An 80 dp blank item that leaves space after the last list entry.
     */
    internal val `lambda_3`: @Composable LazyItemScope.() -> Unit = {
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(80.dp))
    }
    /**
     * The smallest text here: 10 sp with 3 dp vertical padding, drawn in TxMain rather than a
     * muted colour.
     */
    internal val `lambda_4`: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "\uD83D\uDD76 匿名信封",
            fontSize = 10.sp,
            color = TxMain,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 3.dp))
    }
    /**
     * Shares lambda_1's fixed colour literal, so restyling one likely means restyling both.
     */
    internal val `lambda_5`: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "查看应征",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            color = Color(4279504904L),
            modifier = Modifier.padding(horizontal = 18.dp, vertical = 7.dp))
    }
    /**
     * Gold text with 20 dp horizontal padding, 2 dp wider than lambda_5.
     */
    internal val `lambda_6`: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "应征",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            color = gold,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 7.dp))
    }
    /**
     * Same content as lambda_14; each is a separate instance, so editing one leaves the other
     * unchanged.
     */
    internal val `lambda_7`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(
            text = "取消",
            color = TxSub)
    }
    internal val `lambda_8`: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "向这张牌递出你的信",
            fontSize = 16.sp,
            color = gold)
    }
    /**
     * The 60-character figure lives only in this text and must be kept in step with the limit the
     * input applies.
     */
    internal val `lambda_9`: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "一句话自我介绍（60 字内）",
            fontSize = 13.sp,
            color = TxSub)
    }
    /**
     * Drawn in the danger colour to mark the destructive action, while the neighbouring close
     * label stays in TxSub.
     */
    internal val `lambda_10`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(
            text = "收起这张牌",
            color = danger)
    }
    internal val `lambda_11`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(
            text = "关闭",
            color = TxSub)
    }
    internal val `lambda_12`: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "我的寻缘牌",
            fontSize = 16.sp,
            color = gold)
    }
    internal val `lambda_13`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(
            text = "同意",
            fontSize = 12.sp,
            color = gold)
    }
    internal val `lambda_14`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(
            text = "取消",
            color = TxSub)
    }
    internal val `lambda_15`: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "挂一张寻缘牌",
            fontSize = 16.sp,
            color = gold)
    }
    /**
     * As with lambda_9, the "required" and 120-character rules appear here only as text.
     */
    internal val `lambda_16`: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "你想找一段什么样的关系（必填 · 120 字）",
            fontSize = 12.sp,
            color = TxSub)
    }
    internal val `lambda_17`: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "你的底线（必填 · 会红字展示在牌面）",
            fontSize = 12.sp,
            color = TxSub)
    }
}
