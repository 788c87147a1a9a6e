/*
 * Chooses the enter/exit animation for an AnimatedContent transition from the types of its initial
 * and target states. It picks a 160 ms cross-fade between two tabs, or a 240 ms slide plus fade
 * otherwise.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween

@Suppress("UNCHECKED_CAST")
internal object AppNavTransition : (AnimatedContentTransitionScope<Any>) -> ContentTransform {
    // Switching between tabs only cross-fades; anything else slides as well.
    override fun invoke(scope: AnimatedContentTransitionScope<Any>): ContentTransform {
        val from = scope.initialState
        val to = scope.targetState
        return when {
            // This branch must stay first, because the next condition also matches tab-to-tab
            // changes.
            to is Tab && from is Tab -> {
                fadeIn(tween(160)) togetherWith fadeOut(tween(160))
            }
            // A Tab target from a non-tab state uses the Start offset functions; any non-tab
            // target falls to the else branch, which uses the End functions.
            to is Tab -> {
                (slideInHorizontally(tween(240), AppNavTransitionSlideInStart) + fadeIn(tween(240))) togetherWith
                    (slideOutHorizontally(tween(240), AppNavTransitionSlideOutStart) + fadeOut(tween(240)))
            }
            else -> {
                (slideInHorizontally(tween(240), AppNavTransitionSlideInEnd) + fadeIn(tween(240))) togetherWith
                    (slideOutHorizontally(tween(240), AppNavTransitionSlideOutEnd) + fadeOut(tween(240)))
            }
        }
    }
}
