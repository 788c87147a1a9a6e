package com.brarorex.quanshe.data.remote

/**
 * 固定主机的统一出口：设置了 JVM 属性 quanshe.server（如 http://127.0.0.1:8080）时，
 * 代码里写死的各个主机都改指向这一个地址；未设置时原样返回。
 */
object Hosts {
    private val names = setOf(
        "api.example", "chat-server.example", "call.example", "media.example",
        "app.example", "invite.example", "app-download.example",
    )
    private val pattern = Regex("^(https?|wss?)://([^/?#:]+)(.*)$", RegexOption.DOT_MATCHES_ALL)

    /** 唯一读取设置的地方 */
    private fun server(): String? = System.getProperty("quanshe.server")?.trim()?.trimEnd('/')?.takeIf { it.isNotEmpty() }

    fun map(url: String): String {
        val base = server() ?: return url
        val m = pattern.find(url) ?: return url
        val (scheme, host, rest) = m.destructured
        if (host !in names) return url
        val baseScheme = base.substringBefore("://")
        val baseHost = base.substringAfter("://")
        val s = if (scheme.startsWith("ws")) (if (baseScheme == "https") "wss" else "ws") else baseScheme
        return "$s://$baseHost$rest"
    }
}
