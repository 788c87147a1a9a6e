package com.brarorex.quanshe.ui.common

/**
 * 支付/金额相关 UI 的总开关。
 */
object PayUi {
    const val VISIBLE: Boolean = true

    /** 金额 UI 是否展示（当前不区分主人与外人）*/
    fun visibleFor(isOwner: Boolean): Boolean = VISIBLE
}
