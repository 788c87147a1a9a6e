package com.brarorex.quanshe.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * 一套皮肤 = 一组供 UI 消费的配色槽位。
 *
 * [serverId] 标记皮肤来源的服务器，默认为空。
 */
data class AppTheme(
    val id: String,
    val name: String,
    /** 选配色时显示的副标签。 */
    val caption: String,
    val ink: Color,
    val surface: Color,
    val surfaceDarker: Color,
    /** 主操作色。 */
    val primary: Color,
    /** 主操作的同色族辅色。 */
    val primary2: Color,
    val accent: Color,
    val bone: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val divider: Color,
    /** 来源服务器 id，默认空串。 */
    val serverId: String = "",
    // ── 日间视觉层 ──────────────────────────────────────────────────
    // 默认取所有皮肤共用的日间色。
    val primaryDay: Color = Color(0xFF6E1423),
    val accentDay: Color = Color(0xFFA67C2E),
    val boneDay: Color = Color(0xFF6B6B72),
)
