package com.brarorex.quanshe.ui.util

/** 反馈预填：content 为预填正文 */
data class FeedbackDraft(val type: String = "bug", val content: String = "", val from: String = "")
