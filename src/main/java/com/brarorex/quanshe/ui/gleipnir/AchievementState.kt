/*
 * Lists the three states an Achievement can be in: unlocked, in progress, or locked.
 */
package com.brarorex.quanshe.ui.gleipnir

internal enum class AchievementState { UNLOCKED, PROGRESS, LOCKED }
