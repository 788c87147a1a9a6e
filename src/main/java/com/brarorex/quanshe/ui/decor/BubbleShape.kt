package com.brarorex.quanshe.ui.decor

/** 气泡形状变体 */
enum class BubbleShape { ROUNDED, OUTLINE, GRADIENT, TAIL, GLOW }
