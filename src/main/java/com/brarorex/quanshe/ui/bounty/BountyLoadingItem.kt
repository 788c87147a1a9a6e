/*
 * Lazy-list item showing BountyLoadingOrError in loading state, without error, passing an empty
 * callback.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.BountyLoadingItem() {
    BountyLoadingOrError(loading = true, error = null) {}
}
