/*
 * Supplies a default with no drawer opener: invoke always returns null.
 */
package com.brarorex.quanshe.ui.navigation

internal object LocalOpenDrawerDefault : Function0<Function0<Unit>?> {
    public override operator fun invoke(): (() -> Unit)? = null
}
