/*
 * Callable that hides the bond picker by clearing the shared showBondPick flag.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

// 关闭羁绊选择
internal class CloseBondPick(private val showBondPick: MutableState<Boolean>) : () -> Unit {
    public override operator fun invoke() {
        showBondPick.value = false
    }
}
