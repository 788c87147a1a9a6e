/*
 * Keeps fixed pieces of screen content as lambdas in object properties, so each one is built once,
 * when its object is first used, and is then handed out as the same instance every time. The
 * receiver type limits where each can be called: LazyItemScope ones only inside lazy-list items,
 * RowScope ones only inside a row scope such as a button's content, and the rest from any
 * composable. All colours come from the shared theme values.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

// Named apart from the compiler's own ComposableSingletons$<File>Kt classes of ContractScreen.kt and
// GleipnirPalette.kt, whose JVM names the nested objects would otherwise repeat.
internal object GleipnirComposableSingletons {

    object ContractScreenKt {
        internal val lambda_1: @Composable (LazyItemScope.() -> Unit) = {
        }
        internal val lambda_2: @Composable (LazyItemScope.() -> Unit) = {
        }
        internal val lambda_3: @Composable (LazyItemScope.() -> Unit) = {
        }
        internal val lambda_4: @Composable (RowScope.() -> Unit) = {
        }
        internal val lambda_5: @Composable (() -> Unit) = {
        }
        /**
         * Tells the user that the unseal request awaits manual review and that the escrowed funds
         * stay frozen until then. The 20.sp line height over 13.sp text spaces out the two lines
         * split by the embedded newline.
         */
        internal val lambda_6: @Composable (() -> Unit) = @Composable {
            Text(
                "解印申请已提交，需人工审核。\n审核期间资金保持托管冻结，结果将以站内信告知。",
                color = textSecondary,
                fontSize = 13.sp,
                lineHeight = 20.sp,
            )
        }
        /**
         * Gold "brand takes effect" label for a row. It sits beside the muted "think again" label
         * below.
         */
        internal val lambda_7: @Composable (RowScope.() -> Unit) = @Composable {
            Text(
                "烙印生效",
                color = gold,
            )
        }
        internal val lambda_8: @Composable (RowScope.() -> Unit) = @Composable {
            Text(
                "再想想",
                color = textSecondary,
            )
        }
        /**
         * The serif face and 2.sp letter spacing set this "make a contract" title apart from plain
         * labels.
         */
        internal val lambda_9: @Composable (() -> Unit) = @Composable {
            Text(
                "立下契约",
                color = gold,
                fontFamily = FontFamily.Serif,
                letterSpacing = 2.sp,
            )
        }
    }

    object GleipnirPaletteKt {
        /**
         * Back-arrow icon. "返回" ("back") is the text that accessibility services read aloud.
         */
        internal val lambda_1: @Composable (() -> Unit) = @Composable {
            Icon(
                Icons.Filled.ArrowBack,
                contentDescription = "返回",
                tint = textPrimary
            )
        }
    }
}
