/*
 * Adds the Authority Matrix heading to a lazy list item through GleipnirSectionTitle.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object AuthorityMatrixTitle {
  @Composable
  fun LazyItemScope.invoke() {
    GleipnirSectionTitle("权限矩阵", "Authority Matrix")
  }
}
