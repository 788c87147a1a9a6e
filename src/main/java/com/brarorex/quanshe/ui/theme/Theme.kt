/*
 * Holds the app's color tokens as top-level Compose snapshot state, rewrites them from a dark flag
 * and the current theme id, and wraps content in a Material3 theme. Every token setter is private,
 * and inside this file only refreshPalette assigns them. It resets the tokens to night defaults
 * and then lays rose or dusk values over them, or writes the light set. Composables that read
 * tokens, such as the light color scheme and the switch and chip color helpers, recompose after
 * each refresh. The dark color scheme reads ThemeState.current directly instead, so it does not
 * depend on refreshPalette.
 */
package com.brarorex.quanshe.ui.theme

import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableChipColors
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.brarorex.quanshe.ui.common.ProvideGlMetrics

// 深夜模式核心色
private val INK_NIGHT = Color(0xFF0B0A0D)
private val SURFACE_NIGHT = Color(0xFF16141A)
private val NESTED_NIGHT = Color(0xFF1E1B23)
private val TXT1_NIGHT = Color(0xFFEEE9E1)
private val TXT2_NIGHT = Color(0xFFA9A199)
private val MIST_NIGHT = Color(0xFF6E6860)
private val LINE_NIGHT = Color(0xFF2A2630)
private val GOLD_NIGHT = Color(0xFFC5A059)
private val DANGER_NIGHT = Color(0xFF8B0000)
private val BONE_NIGHT = Color(0xFF999999)

// 浅色模式核心色（酒红）
private val INK_LIGHT = Color(0xFFF6F3EC)
private val SURFACE_LIGHT = Color(0xFFFFFFFF)
private val NESTED_LIGHT = Color(0xFFEFEAE0)
private val TXT1_LIGHT = Color(0xFF211D17)
private val TXT2_LIGHT = Color(0xFF6B6459)
private val MIST_LIGHT = Color(0xFF9A9186)
/**
 * LINE_LIGHT shares WINE_LIGHT's RGB with a lower alpha, so light dividers are a faint tint of the
 * accent.
 */
private val LINE_LIGHT = Color(0x338A6524)
private val WINE_LIGHT = Color(0xFF8A6524)
private val DANGER_LIGHT = Color(0xFF8B0000)
private val BONE_LIGHT = Color(0xFF666666)

// MutableState 让"换主题/深浅"直接驱动 Compose 重组（无需重启）。
var Ink by mutableStateOf(INK_NIGHT); private set
/** 强调/交互色。 */
var IceBlue by mutableStateOf(GOLD_NIGHT); private set
/**
 * Each token starts at the value the dark branch of refreshPalette resets it to, so before the
 * first refresh the night default palette shows, whatever ThemeState holds.
 */
var Mist by mutableStateOf(MIST_NIGHT); private set
var Bone by mutableStateOf(BONE_NIGHT); private set
var SurfaceDark by mutableStateOf(SURFACE_NIGHT); private set
var SurfaceDarker by mutableStateOf(NESTED_NIGHT); private set
var TextPrimary by mutableStateOf(TXT1_NIGHT); private set
var TextSecondary by mutableStateOf(TXT2_NIGHT); private set
var Divider by mutableStateOf(LINE_NIGHT); private set
var Danger by mutableStateOf(DANGER_NIGHT); private set
/** 主强调金：跟随主题。 */
var Gold by mutableStateOf(GOLD_NIGHT); private set
/** 副强调色。 */
var Violet by mutableStateOf(Color(0xFF6B46C1)); private set
/** 正向色（绿）。 */
var Ok by mutableStateOf(Color(0xFF4CAF7D)); private set

// ─── Forma 统一美学令牌 ───────────────
var DomBg by mutableStateOf(Color(0xFF0A0A0A)); private set
/**
 * The rose and dusk overrides reassign only the background, card, glass, gold and text Dom tokens,
 * so DomLine, DomLineFaint and DomShadow keep their reset night values in those themes.
 */
var DomCard by mutableStateOf(Color(0xFF121212)); private set
var DomGlass by mutableStateOf(Color(0x85201F1E)); private set
var DomGold by mutableStateOf(Color(0xFFC5A059)); private set
var DomText by mutableStateOf(Color(0xFFE5E5E5)); private set
var DomBody by mutableStateOf(Color(0xFFD4D4D4)); private set
var DomSub by mutableStateOf(Color(0xFF737373)); private set
var DomLine by mutableStateOf(Color(0x1AFFFFFF)); private set
var DomLineFaint by mutableStateOf(Color(0x12FFFFFF)); private set
var DomShadow by mutableStateOf(Color(0xCC000000)); private set

/** 当前是否浅色。 */
fun isLight(): Boolean = ThemeState.isLight

/**
 * Converts a plain Int to Dp without density scaling, for example 12.dpC gives Dp(12f).
 */
private val Int.dpC: Dp get() = Dp(this.toFloat())

/** 按深/浅模式及当前主题刷新配色令牌。 */
fun refreshPalette(dark: Boolean) {
    // Every token is reset before any theme override, and the overrides reassign only what they
    // change. Without the reset, values would leak between themes. For example, after dusk sets
    // Danger, a later rose refresh puts Danger back to DANGER_NIGHT here, because rose never
    // touches it.
    if (dark) {
        Ink = INK_NIGHT; SurfaceDark = SURFACE_NIGHT; SurfaceDarker = NESTED_NIGHT
        TextPrimary = TXT1_NIGHT; TextSecondary = TXT2_NIGHT; Mist = MIST_NIGHT; Bone = BONE_NIGHT
        Divider = LINE_NIGHT; IceBlue = GOLD_NIGHT; Gold = GOLD_NIGHT; Danger = DANGER_NIGHT
        Violet = Color(0xFF6B46C1); Ok = Color(0xFF4CAF7D)
        // 夜：Forma 默认品牌色；rose / dusk 覆盖自己的品牌色。
        DomBg = Color(0xFF0A0A0A); DomCard = Color(0xFF121212); DomGlass = Color(0x85201F1E); DomGold = Color(0xFFC5A059)
        DomText = Color(0xFFE5E5E5); DomBody = Color(0xFFD4D4D4); DomSub = Color(0xFF737373)
        DomLine = Color(0x1AFFFFFF); DomLineFaint = Color(0x12FFFFFF); DomShadow = Color(0xCC000000)
        // A theme id that matches neither literal keeps the reset defaults. Only one of the two
        // checks can be true for a given id.
        if (ThemeState.current.id == "rose") {
            // 夜·rose：玫瑰色调
            Ink = Color(0xFF171014); SurfaceDark = Color(0xFF241A20); SurfaceDarker = Color(0xFF2E2029)
            TextPrimary = Color(0xFFF6ECEF); TextSecondary = Color(0xFFC3AEB7)
            Mist = Color(0xFF8A737E); Bone = Color(0xFFC3AEB7); Divider = Color(0xFF3A2A32)
            // IceBlue = Gold reads the Gold just assigned on this line, so both hold the rose
            // accent. DomGold on the next line copies it as well, while Ok stays at its reset
            // value.
            Gold = Color(0xFFD79AA4); IceBlue = Gold; Violet = Color(0xFFC989A6)
            DomBg = Color(0xFF140F12); DomCard = Color(0xFF201820); DomGlass = Color(0x85211D1C); DomGold = Gold
            DomText = Color(0xFFF6ECEF); DomBody = Color(0xFFE3D2D9); DomSub = Color(0xFFA08A93)
        }
        if (ThemeState.current.id == "dusk") {
            // 夜·dusk：紫蓝色调
            Ink = Color(0xFF0A0714); SurfaceDark = Color(0xFF141026); SurfaceDarker = Color(0xFF1E1838)
            TextPrimary = Color(0xFFF0EAFF); TextSecondary = Color(0xFFA99FBF)
            Mist = Color(0xFF7E7399); Bone = Color(0xFF9A8FB5); Divider = Color(0xFF2E2450)
            // Unlike rose and the light set, dusk gives IceBlue a color separate from Gold.
            Gold = Color(0xFFB57BFF); IceBlue = Color(0xFF7CE8FF); Violet = Color(0xFFB57BFF)
            Danger = Color(0xFFFF5FA2)
            DomBg = Color(0xFF080510); DomCard = Color(0xFF141026); DomGlass = Color(0x851E1838); DomGold = Gold
            DomText = Color(0xFFF0EAFF); DomBody = Color(0xFFD6CCEB); DomSub = Color(0xFF9A8FB5)
        }
    } else {
        // The light branch ignores the theme id, so rose and dusk look the same as the default in
        // light mode. It assigns every token, so no reset step is needed.
        Ink = INK_LIGHT; SurfaceDark = SURFACE_LIGHT; SurfaceDarker = NESTED_LIGHT
        TextPrimary = TXT1_LIGHT; TextSecondary = TXT2_LIGHT; Mist = MIST_LIGHT; Bone = BONE_LIGHT
        // Gold is set before IceBlue copies it, so IceBlue gets WINE_LIGHT and not the previous
        // Gold.
        Divider = LINE_LIGHT; Gold = WINE_LIGHT; IceBlue = Gold; Danger = DANGER_LIGHT
        Violet = WINE_LIGHT; Ok = Color(0xFF3F7A5E)
        // 昼：Forma 浅色品牌色
        DomBg = INK_LIGHT; DomCard = SURFACE_LIGHT; DomGlass = Color(0xB3FFFFFF); DomGold = WINE_LIGHT
        DomText = TXT1_LIGHT; DomBody = TXT2_LIGHT; DomSub = MIST_LIGHT
        DomLine = Color(0x14000000); DomLineFaint = Color(0x0A000000); DomShadow = Color(0x0A000000)  // 细墨线
    }
}

/** 根据深/浅色模式选择 Material3 底色板（读令牌 State → 换主题自动重建）。 */
@Composable
fun QuansheTheme(content: @Composable () -> Unit) {
    // ProvideGlMetrics wraps the whole theme, so the content sees both those metrics and the
    // MaterialTheme below.
    ProvideGlMetrics {
    val t = ThemeState.current
    // ThemeState.darkMode picks the branch, not the flag last passed to refreshPalette. The dark
    // scheme pulls from t, and the light scheme pulls from the tokens, so it reflects whatever the
    // last refresh wrote.
    val scheme = if (ThemeState.darkMode) {
        darkColorScheme(
            primary = t.primary, onPrimary = Color.White,
            secondary = t.accent,
            tertiary = t.bone,
            background = t.ink, onBackground = t.textPrimary,
            surface = t.surface, onSurface = t.textPrimary,
            surfaceVariant = t.surfaceDarker /* 嵌套卡片填充 */,
            error = Color(0xFFFF6B6B),
            outline = t.divider,
        )
    } else {
        // Primary and secondary are both Gold here. Only this scheme sets onSurfaceVariant and
        // outlineVariant; the dark scheme leaves them at Material defaults.
        lightColorScheme(
            primary = Gold, onPrimary = Color.White,
            secondary = Gold,
            tertiary = TextSecondary,
            background = Ink, onBackground = TextPrimary,
            surface = SurfaceDark, onSurface = TextPrimary,
            surfaceVariant = SurfaceDarker, onSurfaceVariant = TextSecondary,
            error = Color(0xFFB3261E),
            outline = Divider /* 主分割线 */, outlineVariant = Divider,
        )
    }
    // Colors that read token State above are reread on recomposition, so a palette refresh
    // rebuilds the scheme and restyles content without restarting.
    MaterialTheme(colorScheme = scheme, content = content)
    }
}

/** 统一开关色（遵循主题变量）。 */
@Composable
fun appSwitchColors(): SwitchColors = SwitchDefaults.colors(
    checkedThumbColor = Gold,
    checkedTrackColor = Gold.copy(alpha = 0.38f),
    uncheckedThumbColor = Bone,
    uncheckedTrackColor = SurfaceDarker,
)

/** 统一分类 chip 色：选中为金色底与金色字（遵循主题变量）。 */
@Composable
fun appChipColors(): SelectableChipColors = FilterChipDefaults.filterChipColors(
    containerColor = SurfaceDarker,
    labelColor = TextSecondary,
    selectedContainerColor = Gold.copy(alpha = 0.16f),
    selectedLabelColor = Gold,
)
