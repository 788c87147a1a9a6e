/*
 * Holds an icon string, a name and an unlocked flag, with value equality from the data class.
 */
package com.brarorex.quanshe.ui.profile

internal data class AchievementItem(
    val icon: String,
    val name: String,
    val unlocked: Boolean,
)
