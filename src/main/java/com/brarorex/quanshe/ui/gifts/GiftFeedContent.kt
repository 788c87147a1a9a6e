/*
 * Emits one lazy-list row per feed item, reading the state's current list on each invocation.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.GiftFeedItem

internal class GiftFeedContent(
    private val feedState: MutableState<List<GiftFeedItem>>,
) : (LazyListScope) -> Unit {
  override fun invoke(scope: LazyListScope) {
    val feed = feedState.value
    // Keys derive from position only, so index 2 gets "feed_2".
    scope.items(feed.size, key = { "feed_$it" }, contentType = { null }) { i ->
      FeedRow(feed[i])
    }
  }
}
