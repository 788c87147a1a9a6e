package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.ui.graphics.Color

/** 等级链拉力段 */
internal data class ChainBand(val name: String, val range: String, val power: String, val tint: Color)
