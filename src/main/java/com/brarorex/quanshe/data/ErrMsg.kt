/*
 * Turns any failure into Chinese text for the user. For HTTP errors it prefers the server's detail
 * field and otherwise picks a message by status code; other throwables are classified by their
 * message text.
 */
package com.brarorex.quanshe.data

import retrofit2.HttpException

/** 把任意异常/HTTP 错误转成给用户看的友好文案。 */
fun errMsg(e: Throwable): String {
    if (e is HttpException) {
        // 优先读后端 {"detail":"..."}
        val raw = runCatching { e.response()?.errorBody()?.string() }.getOrNull()
        if (!raw.isNullOrBlank()) {
            val detail = Regex("\"detail\"\\s*:\\s*\"([^\"]*)\"").find(raw)?.groupValues?.get(1)
            // Only newline, quote and backslash escapes are undone, e.g. {"detail":"a\nb"} becomes
            // two lines.
            if (!detail.isNullOrBlank()) return detail.replace("\\n", "\n").replace("\\\"", "\"").replace("\\\\", "\\")
        }
        // Reached when the error body is unreadable, blank or has no non-blank detail.
        return when (e.code()) {
            401 -> "登录已过期，请重新登录"
            403 -> "没有权限进行此操作"
            404 -> "内容不存在或已删除"
            in 500..599 -> "服务器开小差了，稍后再试"
            else -> "请求失败（${e.code()}），请稍后再试"
        }
    }
    val m = e.message.orEmpty()
    // Checks run in order, and an unmatched message is shown unchanged.
    return when {
        m.isBlank() -> "网络异常，稍后再试"
        m.contains("Unable to resolve host", true) || m.contains("UnknownHostException", true) -> "网络连接失败，请检查网络后重试"
        m.contains("timeout", true) || m.contains("timed out", true) -> "请求超时，请稍后再试"
        else -> m
    }
}
