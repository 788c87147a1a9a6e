/*
 * Builds the built-in skin list from AppTheme values, reusing one set of private dark colours for
 * the night skin. None of the three skins sets serverId or the day slots, so each takes AppTheme's
 * defaults. The JvmName lets Java callers reach these values through class AppThemeKt instead of
 * the default AppThemeKtKt.
 */
@file:JvmName("AppThemeKt")

package com.brarorex.quanshe.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Only the night skin uses these, and TXT_2 fills both its bone and textSecondary slots.
 */
private val BG = Color(0xFF0B0A0D)
private val CARD = Color(0xFF16141A)
private val NESTED = Color(0xFF1E1B23)
private val TXT_1 = Color(0xFFEEE9E1)
private val TXT_2 = Color(0xFFA9A199)
private val LINE = Color(0xFF2A2630)

// 内置的本地皮肤；日间槽位均取默认值。
val KENNEL_THEMES: List<AppTheme> = listOf(
    AppTheme(
        id = "night", name = "夜雾", caption = "夜雾，也是一种存在",
        ink = BG, surface = CARD, surfaceDarker = NESTED,
        primary = Color(0xFFC5A059), primary2 = Color(0xFFE8C87A), accent = Color(0xFF8B0000), bone = TXT_2,
        textPrimary = TXT_1, textSecondary = TXT_2, divider = LINE,
    ),
    AppTheme(
        id = "rose", name = "玫瑰粉", caption = "克制的玫瑰尘埃",
        ink = Color(0xFF171014), surface = Color(0xFF241A20), surfaceDarker = Color(0xFF2E2029),
        primary = Color(0xFFD79AA4), primary2 = Color(0xFFE8C4CC), accent = Color(0xFF8B0000), bone = Color(0xFFC3AEB7),
        textPrimary = Color(0xFFF6ECEF), textSecondary = Color(0xFFC3AEB7), divider = Color(0xFF3A2A32),
    ),
    AppTheme(
        id = "dusk", name = "霁虹", caption = "夜行霁彩 · 会员",
        ink = Color(0xFF0A0714), surface = Color(0xFF141026), surfaceDarker = Color(0xFF1E1838),
        primary = Color(0xFFB57BFF), primary2 = Color(0xFF7CE8FF), accent = Color(0xFFFF5FA2), bone = Color(0xFF9A8FB5),
        textPrimary = Color(0xFFF0EAFF), textSecondary = Color(0xFFA99FBF), divider = Color(0xFF2E2450),
    ),
)

/**
 * This list holds no skins, so iterating it yields nothing.
 */
val CHAR_THEMES: List<AppTheme> = emptyList()
