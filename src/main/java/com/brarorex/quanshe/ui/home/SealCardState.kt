package com.brarorex.quanshe.ui.home

/** 封印卡片的状态：封印、开启中、已揭示、焚烧中、已销毁 */
internal enum class SealCardState { SEALED, OPENING, REVEALED, BURNING, DESTROYED }
