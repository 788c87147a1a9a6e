/*
 * Adds the How to Improve heading to a lazy list item through GleipnirSectionTitle.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object HowToImproveTitle {
  @Composable
  fun LazyItemScope.invoke() {
    GleipnirSectionTitle("如何提升", "How to Improve")
  }
}
