/*
 * Stateless handler that calls DecorStore.clearCustomBg when invoked, with no arguments.
 */
package com.brarorex.quanshe.ui.decor

internal object ClearCustomBgAction : Function0<kotlin.Unit> {
    override fun invoke() {
        DecorStore.clearCustomBg()
    }
}
