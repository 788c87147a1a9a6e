package com.brarorex.quanshe.ui.decor

/** 背景种类 */
enum class BgKind { SOLID, GRADIENT, GRID, NOISE, DAMASK, /** 自定义背景 */ CUSTOM }
