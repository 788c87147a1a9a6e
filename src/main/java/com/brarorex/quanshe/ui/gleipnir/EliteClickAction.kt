/*
 * Binds one elite to a handler, making a no-argument action that forwards that elite.
 */
package com.brarorex.quanshe.ui.gleipnir

import com.brarorex.quanshe.data.model.InnerElite

/**
 * 精英条目的点击动作：以对应精英调用 [onEliteClick]。
 */
internal class EliteClickAction(
    private val onEliteClick: (InnerElite) -> Unit,
    private val e: InnerElite,
) : () -> Unit {
    override fun invoke() {
        onEliteClick(e)
    }
}
