/*
 * Persists the set of hidden drawer keys in private SharedPreferences. Every query rereads it, and
 * each change rewrites the whole set.
 */
package com.brarorex.quanshe.ui.navigation

import android.content.Context

/**
 * 抽屉可见性偏好。SharedPreferences("drawer_prefs")，stringSet("hidden_keys")。
 * 读写无锁；键：tab:<TabName> 或 <route>
 */
object DrawerPrefs {
    private const val SP = "drawer_prefs"
    private const val KEY_HIDDEN = "hidden_keys"

    /** 锁定、不允许隐藏的 key */
    val LOCKED_KEYS = setOf("settings")

    fun hiddenSet(ctx: Context): Set<String> {
        val sp = ctx.getSharedPreferences(SP, Context.MODE_PRIVATE)
        // Falls back to an empty set when nothing is stored, so a fresh install hides nothing.
        return sp.getStringSet(KEY_HIDDEN, emptySet()) ?: emptySet()
    }

    fun isHidden(ctx: Context, key: String): Boolean = hiddenSet(ctx).contains(key)

    fun setHidden(ctx: Context, key: String, hidden: Boolean) {
        val sp = ctx.getSharedPreferences(SP, Context.MODE_PRIVATE)
        // Copies before editing because the set returned by getStringSet must not be modified in
        // place; a fresh set is what gets stored.
        val cur = hiddenSet(ctx).toMutableSet()
        if (hidden) cur.add(key) else cur.remove(key)
        sp.edit().putStringSet(KEY_HIDDEN, cur).apply()
    }

    fun reset(ctx: Context) {
        ctx.getSharedPreferences(SP, Context.MODE_PRIVATE).edit().remove(KEY_HIDDEN).apply()
    }

    /** 当前分组实际可见数（隐藏后） */
    fun visibleCountIn(ctx: Context, items: List<DrawerCatalog.Item>): Int =
        items.count { !isHidden(ctx, it.key) }
}
