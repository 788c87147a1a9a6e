/*
 * Holds six fixed Text lambdas for a prompt asking the user to complete their identity: a white
 * title, a body message and four RowScope labels for row content slots. Colors are given as packed
 * ARGB Long values.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object `ComposableSingletons$AppNavKt` {
    internal val lambda_1: @Composable RowScope.() -> Unit = { Text("稍后去「我的」页完善", color = Color(4291141721)) }

    internal val lambda_2: @Composable RowScope.() -> Unit = { Text("知道了", color = Color(4288320906)) }

    internal val lambda_3: @Composable () -> Unit = { Text("完善你的身份", color = Color.White) }

    /**
     * The body says no role has been picked yet, and that picking one improves matching and is
     * required before a contract can be formed.
     */
    internal val lambda_4: @Composable () -> Unit = { Text("你还没有选择自己的身份（上位 / 下位）。完善后更容易被同频的人刷到，也才能缔结契约。", color = Color(4291545020)) }

    internal val lambda_5: @Composable RowScope.() -> Unit = { Text("下次再说") }

    internal val lambda_6: @Composable RowScope.() -> Unit = { Text("立即更新") }
}
