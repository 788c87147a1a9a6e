/*
 * Closes the flash paywall and opens the gift dialog, but only once a post is loaded.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DetailPost

internal class FlashPaywallGiftAction(
    private val showFlashPaywall: MutableState<Boolean>,
    private val post: MutableState<DetailPost?>,
    private val showGift: MutableState<Boolean>,
) : () -> Unit {
    /**
     * With no post, only the paywall closes.
     */
    override fun invoke() { showFlashPaywall.value = false; if (post.value != null) { showGift.value = true } }
}
