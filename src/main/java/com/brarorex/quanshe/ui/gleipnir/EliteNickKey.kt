/*
 * Keys an elite by its nick and ignores the index. A null nick becomes the empty string, so all
 * elites without a nick share one key.
 */
package com.brarorex.quanshe.ui.gleipnir

import com.brarorex.quanshe.data.model.InnerElite

internal object EliteNickKey : (Int, InnerElite) -> Any {
    override fun invoke(
        index: Int,
        e: InnerElite,
    ): Any = e.nick ?: ""
}
