/*
 * Key from sender, gift id and timestamp; nulls become empty or 0.
 */
package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.GiftReceived

internal fun giftKey(it: GiftReceived) =
    "${it.fromAnon.orEmpty()}-${it.giftId.orEmpty()}-${it.ts ?: 0L}"
