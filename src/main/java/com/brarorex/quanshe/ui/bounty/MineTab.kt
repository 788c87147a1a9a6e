/*
 * Two tabs for the user's bounties, each carrying a Chinese label and English text.
 */
package com.brarorex.quanshe.ui.bounty

/** 我的悬赏标签。 */
internal enum class MineTab(val label: String, val en: String) {
    PUBLISHED("我发布的", "Published"),
    TAKEN("我接取的", "Taken"),
}
