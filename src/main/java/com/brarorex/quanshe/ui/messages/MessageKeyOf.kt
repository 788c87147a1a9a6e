/*
 * Exposes msgKey as a reusable (DmMessage) -> String function object.
 */
package com.brarorex.quanshe.ui.messages

import com.brarorex.quanshe.data.model.DmMessage

internal object MessageKeyOf : (DmMessage) -> String {
    override fun invoke(message: DmMessage): String = msgKey(message)
}
