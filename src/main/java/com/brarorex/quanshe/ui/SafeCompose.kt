/*
 * Composable wrapper that simply invokes its content lambda, adding nothing.
 */
package com.brarorex.quanshe.ui

import androidx.compose.runtime.Composable

@Composable
fun SafeCompose(content: @Composable () -> Unit) {
    content()
}
