/*
 * Three tiers tagging each style, each carrying a display label.
 */
package com.brarorex.quanshe.ui.decor

enum class DecorTier(val label: String) {
    FREE("普通"),
    VIP("会员"),
    LIMITED("限定"),
}
