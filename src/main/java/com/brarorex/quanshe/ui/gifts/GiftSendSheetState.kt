package com.brarorex.quanshe.ui.gifts

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.GiftItem

// State accessors of the gift send sheet.
internal fun giftSendSheetLambda1(gifts: MutableState<List<GiftItem>>): List<GiftItem> = gifts.value

internal fun giftSendSheetLambda4(picked: MutableState<GiftItem?>): GiftItem? = picked.value

internal fun setGiftSendSheetNote(note: MutableState<String>, value: String) {
    note.value = value
}

/** Grid key of a gift: its id, or its position when it has none. */
internal fun giftItemKey(index: Int, gift: GiftItem): Any = gift.id ?: "gift_$index"

/** onClick of a gift card in the store: opens the send sheet with this gift preselected. */
internal class GiftSendPresetAction(private val item: GiftItem, private val sendPreset: MutableState<String>) : () -> Unit {
    override fun invoke() {
        sendPreset.value = item.id.orEmpty()
    }
}
