/*
 * Callable that shows the bond picker by setting the shared showBondPick flag to true.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

// 打开羁绊选择
internal class OpenBondPick(private val showBondPick: MutableState<Boolean>) : () -> Unit {
    public override operator fun invoke() {
        showBondPick.value = true
    }
}
