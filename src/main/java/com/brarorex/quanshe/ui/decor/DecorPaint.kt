/*
 * Names six palettes that gradient() maps to two-color lists each.
 */
package com.brarorex.quanshe.ui.decor

enum class DecorPaint { INK, BONE, GOLD, AURORA, EMBER, JADE }
