/*
 * Holds fixed composables for the feature display management screen. One is a bold title in the
 * theme's primary text color, imported under a lowercase alias. The other two are
 * ManageSectionTitle headings for lazy list items, and each is a single instance held by the
 * object.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

object `ComposableSingletons$FeatureManageScreenKt` {
    internal val lambda_1: @Composable () -> Unit = { Text("功能显示管理", color = textPrimary, fontWeight = FontWeight.Bold) }

    internal val lambda_2: @Composable LazyItemScope.() -> Unit = { ManageSectionTitle("快捷 Tab") }

    internal val lambda_3: @Composable LazyItemScope.() -> Unit = { ManageSectionTitle("个性") }
}
