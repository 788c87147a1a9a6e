/*
 * Adds the Recent Changes heading to a lazy list item through GleipnirSectionTitle.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object RecentChangesTitle {
  @Composable
  fun LazyItemScope.invoke() {
    GleipnirSectionTitle("变动记录", "Recent Changes")
  }
}
