/*
 * Stateless singleton callback; calling it changes nothing and returns immediately.
 */
package com.brarorex.quanshe.ui.messages

internal object NoOpCallback : Function0<Unit> {
    override fun invoke() {}

}
