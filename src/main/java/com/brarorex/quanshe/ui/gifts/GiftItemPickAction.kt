package com.brarorex.quanshe.ui.gifts

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.GiftItem

/** onClick of a gift tile: marks the gift as picked. */
internal class GiftItemPickAction(private val g: GiftItem, private val picked: MutableState<GiftItem?>) :
    Function0<Unit> {
    override fun invoke() {
        // Only one gift is picked at a time; this replaces the previous one.
        picked.value = g
    }
}
