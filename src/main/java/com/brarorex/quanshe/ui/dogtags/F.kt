package com.brarorex.quanshe.ui.dogtags

/** 狗牌编辑字段定义 */
internal data class F(
    val key: String,
    val label: String,
    val type: String = "area", // 字段类型
    val opts: List<String> = emptyList(), // 可选项
    val only: String? = null, // 仅限某一角色时的角色（如 "dom"）
    val hint: String = "", // 提示文字
)
