/*
 * Holds the current prefs and unlocked style IDs as Compose state; writes go only through the two
 * internal update functions.
 */
package com.brarorex.quanshe.ui.decor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * 装饰偏好全局状态。
 *
 * unlocked：已解锁的样式 ID 集合。
 */
object DecorationState {
    var prefs by mutableStateOf(DecorationPrefs())
        private set

    var unlocked by mutableStateOf<Set<String>>(emptySet())
        private set

    /**
     * Replacing the whole object triggers recomposition of readers.
     */
    internal fun update(p: DecorationPrefs) {
        prefs = p
    }

    internal fun updateUnlocked(set: Set<String>) {
        unlocked = set
    }
}
