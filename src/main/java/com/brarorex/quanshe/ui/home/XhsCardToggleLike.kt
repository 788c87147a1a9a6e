/*
 * Click handler that passes all nine captured values unchanged to toggleLike, so a like toggle can
 * be used wherever a () -> Unit is expected.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

internal class XhsCardToggleLike(
    private val pid: String?,
    private val haptic: HapticFeedback,
    private val onBump: (Int, Boolean) -> Unit,
    private val scope: CoroutineScope,
    private val liked: MutableState<Boolean>,
    private val likes: MutableState<Int>,
    private val isDaily: Boolean,
    private val repo: AppRepository,
    private val ctx: Context,
) : () -> Unit {
    override fun invoke() {
        // How liked, likes, onBump and isDaily are read and updated is decided entirely inside
        // toggleLike; this class adds no logic.
        toggleLike(
            pid,
            haptic,
            onBump,
            scope,
            liked,
            likes,
            isDaily,
            repo,
            ctx,
        )
    }
}
