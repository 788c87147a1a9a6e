/*
 * Keys a receipt by its nick, then its anon value, then its hash code, so equal nicks give equal
 * keys.
 */
package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.FlashReceipt

object PostDetailReceiptKey : Function1<FlashReceipt, Any> {
    override fun invoke(it: FlashReceipt): Any = it.nick ?: it.anon ?: it.hashCode()
}
