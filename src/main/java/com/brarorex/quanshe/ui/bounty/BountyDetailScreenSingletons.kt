/*
 * Holds prebuilt composable content for the bounty detail screen: a terms section header, a
 * rejection-reason field label and three button labels, each a single stored lambda instance.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.gleipnir.GleipnirSectionTitle
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal object BountyDetailScreenSingletons {
    /**
     * The LazyItemScope receiver lets this be passed directly as the content of a lazy list item.
     */
    val lambda_1: @Composable LazyItemScope.() -> Unit = { GleipnirSectionTitle("契约内容", "Terms") }
    val lambda_2: @Composable () -> Unit = { Text("驳回原因（对方可见）", color = textSecondary, fontSize = 11.sp) }
    val lambda_3: @Composable RowScope.() -> Unit = { Text("再想想", color = textSecondary) }
    val lambda_4: @Composable RowScope.() -> Unit = { Text("提交", color = gold) }
    val lambda_5: @Composable RowScope.() -> Unit = { Text("取消", color = textSecondary) }
}
