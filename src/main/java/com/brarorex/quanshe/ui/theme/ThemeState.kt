/*
 * Holds the current theme and the dark/light flag as Compose state, so composables that read them
 * recompose when they change. restore loads both from the theme_prefs preferences at startup.
 * apply, setDark and toggleDark change them in memory only, while setLightPersist and applyTheme
 * also save the new value. Every path calls refreshPalette with the chosen dark flag.
 */
package com.brarorex.quanshe.ui.theme

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** 当前主题与「夜视/日间」状态。 */
object ThemeState {
    var current by mutableStateOf(KENNEL_THEMES.first()); private set
    var darkMode by mutableStateOf(false); private set   // true=夜视 dark；false=日间 light

    fun isLight() = !darkMode
    /**
     * The JvmName keeps this getter from clashing on the JVM with the isLight() function above.
     */
    val isLight: Boolean @JvmName("isLightNow") get() = !darkMode
    private const val PREF = "theme_prefs"
    private const val KEY_THEME = "theme_id"
    private const val KEY_LIGHT = "light_mode"

    /** 启动时恢复主题与「夜视/日间」。 */
    fun restore(ctx: Context) {
        val p = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // An unknown or missing stored id falls back to the first kennel theme.
        current = byId(p.getString(KEY_THEME, "night") ?: "night") ?: KENNEL_THEMES.first()
        // The preference stores "light", so it is negated; a missing key gives light, meaning
        // darkMode false.
        applyPalette(!p.getBoolean(KEY_LIGHT, true)) // 默认日间(light)
    }

    /**
     * Omitting dark keeps the current mode, so apply(t) swaps only the theme.
     */
    fun apply(t: AppTheme, dark: Boolean = darkMode) {
        current = t
        setDark(dark)
    }

    fun setDark(dark: Boolean) {
        darkMode = dark
        refreshPalette(dark)
    }

    /** 切换并持久化「日间/夜视」。 */
    fun setLightPersist(ctx: Context, light: Boolean) {
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putBoolean(KEY_LIGHT, light).apply()
        refreshPalette(!light)
        darkMode = !light
    }

    fun toggleDark() { setDark(!darkMode) }

    /** id 即 theme_id；未知则忽略，否则应用并持久化。 */
    fun applyTheme(ctx: Context, id: String) {
        // Unknown ids leave both the state and the preferences unchanged.
        val t = byId(id) ?: return
        current = t
        refreshPalette(darkMode); ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(KEY_THEME, id).apply()
    }

    private fun applyPalette(dark: Boolean) { darkMode = dark; refreshPalette(dark) }

    /** 始终返回默认窝主题；id 不参与选择。 */
    fun byServerId(id: String?): AppTheme = KENNEL_THEMES.first()

    /** 按 id 查找：先窝主题，再角色主题。 */
    fun byId(id: String): AppTheme? = KENNEL_THEMES.firstOrNull { it.id == id }
        ?: CHAR_THEMES.firstOrNull { it.id == id }
}
