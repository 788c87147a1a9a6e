package com.brarorex.quanshe.data

/** 扩展写法：it.errMsg() 等同于 errMsg(it)。 */
fun Throwable.errMsg(): String = errMsg(this)
