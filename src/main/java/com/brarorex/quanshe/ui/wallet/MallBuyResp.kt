package com.brarorex.quanshe.ui.wallet

// ============ DTO 定义 ============

data class MallBuyResp(
    val ok: Boolean? = null,
    val msg: String? = null
)
