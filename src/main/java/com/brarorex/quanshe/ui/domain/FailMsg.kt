package com.brarorex.quanshe.ui.domain

import com.brarorex.quanshe.data.errMsg

/** 失败结果的提示文案：有异常用 errMsg，否则通用文案。 */
fun failMsg(r: Result<*>): String = r.exceptionOrNull()?.let { errMsg(it) } ?: "操作失败，请稍后再试"

@JvmName("failMsgOfResult")
fun Result<*>.failMsg(): String = failMsg(this)
