package com.brarorex.quanshe.ui.dogtags

/** 读取 tags map 的取值（Any? → String 去空格，blank → null） */
internal class TagValue(private val map: Map<String, Any?>) {
    /** 取值并 trim；缺失或空白 → null；整数值的 Double 去掉小数部分 */
    fun str(k: String): String? {
        val v = map[k] ?: return null
        // Whole-number Doubles drop ".0", e.g. 3.0 → "3", while 2.5 stays "2.5".
        val s = when (v) {
            is String -> v
            is Double -> if (v == v.toLong().toDouble()) v.toLong().toString() else v.toString()
            else -> v.toString()
        }.trim()
        // Whitespace-only values count as missing.
        return s.ifBlank { null }
    }
    fun nonBlank(k: String): Boolean = str(k) != null
    fun hasAny(vararg keys: String): Boolean = keys.any { nonBlank(it) }
}
