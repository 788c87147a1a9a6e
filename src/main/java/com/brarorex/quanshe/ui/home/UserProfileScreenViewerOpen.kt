/*
 * Click handler that sets two shared mutable states: the viewer url list and its index.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class UserProfileScreenViewerOpen(
    private val au: String?,
    private val viewerUrlsDelegate: MutableState<List<String>>,
    private val viewerIndexDelegate: MutableState<Int>,
) : () -> Unit {
    override operator fun invoke() {
        // Opens the image viewer on the single avatar image
        if (!au.isNullOrEmpty()) {
            viewerUrlsDelegate.value = listOf(au)
            viewerIndexDelegate.value = 0
        }
    }
}
