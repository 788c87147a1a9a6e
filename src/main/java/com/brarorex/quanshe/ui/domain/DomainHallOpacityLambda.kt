/*
 * Opacity provider that returns full opacity, 1f, on every call.
 */
package com.brarorex.quanshe.ui.domain

internal object DomainHallOpacityLambda : () -> Float {
    override fun invoke(): Float = 1f
}
