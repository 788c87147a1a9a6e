package com.brarorex.quanshe.ui.decor

/** 头像形状 */
enum class FrameShape { RING, DOUBLE, NOTCH }
