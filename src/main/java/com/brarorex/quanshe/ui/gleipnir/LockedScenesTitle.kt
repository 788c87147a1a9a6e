/*
 * Adds the Locked Scenes heading to a lazy list item through GleipnirSectionTitle.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object LockedScenesTitle {
  @Composable
  fun LazyItemScope.invoke() {
    GleipnirSectionTitle("受限功能", "Locked Scenes")
  }
}
