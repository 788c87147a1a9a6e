/*
 * Gives every receipt a null content type, so all rows share the default.
 */
package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.FlashReceipt

object PostDetailItemsDefaultContentType : Function1<FlashReceipt, Any?> {
    override fun invoke(it: FlashReceipt): Any? = null
}
