/*
 * Callback that stores the tapped image list and index together as one pair in shared state.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class ImageFoldOpenAction(
  private val grpImgFoldViewing: MutableState<Pair<List<String>, Int>?>
) : (List<String>, Int) -> Unit {
  override fun invoke(urls: List<String>, i: Int) {
    grpImgFoldViewing.value = urls to i
  }
}
