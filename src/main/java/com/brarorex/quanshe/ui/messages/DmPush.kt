package com.brarorex.quanshe.ui.messages

/**
 * Push payload, with evt defaulting to "dm". route gives "" for an unknown evt or a blank pid,
 * and "dm/" when fromNick and fromAnon are both null.
 */
data class DmPush(
    val evt: String = "dm",
    val kind: String? = null,
    val fromNick: String? = null,
    val fromAnon: String? = null,
    val text: String? = null,
    val id: String? = null,
    val ts: Double = 0.0,
    val type: String? = null,
    val url: String? = null,
    val recalledBy: String? = null,
    val textOriginal: String? = null,
    val flashKind: String? = null,
    val title: String? = null,
    val body: String? = null,
    // 通知路由字段（like / reply / comment）
    val pid: String? = null,
    val actor: String? = null,
    val actorAnon: String? = null,
    val cid: String? = null,
) {
    /** 根据 evt 类型计算导航 route */
    val route: String get() = when (evt) {
        "dm" -> "dm/${fromNick ?: fromAnon ?: ""}"
        "like", "reply", "comment" -> if (!pid.isNullOrBlank()) "post/$pid" else ""
        "notice" -> "board/notice"
        else -> ""
    }
}
