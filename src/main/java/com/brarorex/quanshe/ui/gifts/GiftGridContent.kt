/*
 * Fills a lazy grid with one card per gift, reading the gift list when invoked and the coin name
 * inside each item's content.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.brarorex.quanshe.data.model.GiftItem

internal class GiftGridContent(
    private val giftsState: MutableState<List<GiftItem>>,
    private val coinNameState: MutableState<String>,
    private val sendPresetState: MutableState<String>,
) : (LazyGridScope) -> Unit {
  override fun invoke(scope: LazyGridScope) {
    val gifts = giftsState.value
    // State holders, not values, are captured so item content reads the coin name itself.
    val coinName = coinNameState
    val sendPreset = sendPresetState
    scope.itemsIndexed(
        items = gifts,
        key = { index, gift -> giftItemKey(index, gift) },
        contentType = { _, _ -> null },
    ) { _, item ->
      val liveCoinName = coinName.value
      // Remembered per item, so the action is recreated only when the gift changes.
      val onSendPreset = remember(item) { GiftSendPresetAction(item, sendPreset) }
      GiftCard(
          g = item,
          coinName = liveCoinName,
          onClick = onSendPreset,
      )
    }
  }
}
