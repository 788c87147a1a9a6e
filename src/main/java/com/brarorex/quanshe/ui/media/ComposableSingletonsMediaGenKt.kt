/*
 * Holds fixed composable lambdas that each draw one styled Text, kept in one object so screens can
 * pass the same instances as slot content. Lambdas with a RowScope receiver suit row-based slots,
 * while the receiver-less ones suit plain slots.
 */
package com.brarorex.quanshe.ui.media

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * Shared button labels and dialog titles used by the media generation screens.
 */
object ComposableSingletonsMediaGenKt {
    /**
     * Unlike the others, this label sets no color, so it takes whatever default the surrounding
     * content supplies.
     */
    internal var lambda_1: @Composable RowScope.() -> Unit = @Composable {
        Text("保存到相册")
    }

    /**
     * Gold marks the affirmative actions here, while cancel, done and close labels use
     * textSecondary.
     */
    internal var lambda_2: @Composable RowScope.() -> Unit = @Composable {
        Text("发给好友", color = gold)
    }

    // Intentionally renders nothing.
    internal var lambda_3: @Composable () -> Unit = @Composable {
    }

    internal var lambda_4: @Composable RowScope.() -> Unit = @Composable {
        Text("取消", color = textSecondary)
    }

    /**
     * The 17.sp size sets title-style text apart from the default-sized labels.
     */
    internal var lambda_5: @Composable () -> Unit = @Composable {
        Text("选择海报样式", color = gold, fontSize = 17.sp)
    }

    internal var lambda_6: @Composable RowScope.() -> Unit = @Composable {
        Text("开始生成", color = gold)
    }

    internal var lambda_7: @Composable RowScope.() -> Unit = @Composable {
        Text("分享链接", color = gold)
    }

    internal var lambda_8: @Composable RowScope.() -> Unit = @Composable {
        Text("完成", color = textSecondary)
    }

    internal var lambda_9: @Composable RowScope.() -> Unit = @Composable {
        Text("关闭", color = textSecondary)
    }

    internal var lambda_10: @Composable () -> Unit = @Composable {
        Text("生成视频", color = gold, fontSize = 17.sp)
    }

    /**
     * The 40 in this text is wording only; nothing here limits input length.
     */
    internal var lambda_11: @Composable () -> Unit = @Composable {
        Text("一句字幕（40 字内）", color = textSecondary, fontSize = 13.sp)
    }
}
