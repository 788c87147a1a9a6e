/*
 * Holds prebuilt composable content for the bounty delivery screen: an input placeholder, an
 * acknowledge label, and an overdue-delivery notice. Each lambda is created once as an object
 * field, so the same instance is reused on every recomposition.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.gleipnir.SealRed as sealRed
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal object BountyDeliverScreenSingletons {
    val lambda_1: @Composable () -> Unit = { Text("递交信物：说明 / 链接 / 成果…", color = textSecondary, fontSize = 11.sp) }
    val lambda_2: @Composable RowScope.() -> Unit = { Text("知道了", color = gold) }
    /**
     * Unlike lambda_2, this wraps the same label in its own TextButton, for slots whose content
     * has no RowScope receiver.
     */
    val lambda_3: @Composable () -> Unit = { TextButton(onClick = {}) { Text("知道了", color = gold) } }
    val lambda_4: @Composable () -> Unit = { Text("递交已超时", color = sealRed, fontFamily = FontFamily.Serif, letterSpacing = 2.sp) }
    val lambda_5: @Composable () -> Unit = { Text("递交时限已过。你仍可尝试递交，但发布者有权驳回或申请平台仲裁处理。", color = textSecondary, fontSize = 13.sp, lineHeight = 20.sp) }
}
