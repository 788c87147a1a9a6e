package com.brarorex.quanshe.ui.bounty

/** 扩展写法：it.errMsg() 等同于 errMsg(it)。 */
fun Throwable.errMsg(): String = errMsg(this)
