/*
 * Rotates a graphics layer 180 degrees about its vertical axis, so it is drawn mirrored.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.ui.graphics.GraphicsLayerScope

internal object SwipeCardFlip : (GraphicsLayerScope) -> Unit {
    override operator fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.rotationY = 180f
    }
}
