/*
 * A no-op callback: invoking it does nothing and returns Unit.
 */
package com.brarorex.quanshe.ui.gleipnir

internal object KnockAtDoorAction : Function0<Unit> {
    override fun invoke() {
    }
}
