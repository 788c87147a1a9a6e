/*
 * Clears the viewer URL list to null each time it is invoked as a callback.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class ClearViewerUrlsAction(
    private val viewerUrls: MutableState<List<String>?>,
) : () -> Unit {
  override fun invoke() {
    viewerUrls.value = null
  }
}
