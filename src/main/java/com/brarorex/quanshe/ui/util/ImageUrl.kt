/*
 * Builds full image URLs from relative paths, then adds a thumb width only to URLs containing
 * /files/.
 */
package com.brarorex.quanshe.ui.util

import com.brarorex.quanshe.data.remote.Hosts

/**
 * 图片地址工具：相对路径补全为完整地址；/files/ 下的图片可通过 ?thumb=宽度 取缩略图，
 * 其他地址原样返回。
 */
fun fullUrl(u: String?): String? {
    if (u.isNullOrEmpty()) return null
    // Values starting with http get no prefix, and every result goes through Hosts.map.
    return Hosts.map(if (u.startsWith("http")) u else "https://media.example/".removeSuffix("/") + u)
}

fun thumbUrl(u: String?, size: Int = 300): String? {
    val full = fullUrl(u) ?: return null
    return if (full.contains("/files/")) "$full?thumb=$size" else full
}
