/*
 * Keeps at most one feedback draft in memory: each push overwrites the previous draft, and consume
 * returns it once and clears it.
 */
package com.brarorex.quanshe.ui.util

/**
 * 一键反馈：任何位置只需 push 一份草稿，供反馈页预填。纯内存。
 */
object FeedbackBus {
    @Volatile var draft: FeedbackDraft? = null

    fun push(from: String, message: String?, extra: String? = null, type: String = "bug") {
        val head = if (from.isBlank()) "" else "在「$from」"
        val tail = if (message.isNullOrBlank()) "操作失败了。" else "失败，提示：$message"
        val body = buildString {
            append(head); append(tail)
            if (!extra.isNullOrBlank()) { append("\n"); append(extra) }
            append("\n\n（补充：我点了什么、看到什么）")
        }.take(1800)
        draft = FeedbackDraft(type = type, content = body, from = from)
    }

    /** 取走一次（读后清空） */
    fun consume(): FeedbackDraft? { val d = draft; draft = null; return d }
}
