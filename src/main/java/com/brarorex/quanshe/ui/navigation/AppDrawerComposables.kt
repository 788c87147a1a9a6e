/*
 * Holds two fixed lazy-item lambdas that render DrawerSectionTitle headings with set labels; each
 * is a single instance held by the object.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object `ComposableSingletons$AppDrawerKt` {
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = { DrawerSectionTitle("快捷") }

    internal val lambda_2: @Composable LazyItemScope.() -> Unit = { DrawerSectionTitle("个性") }
}
