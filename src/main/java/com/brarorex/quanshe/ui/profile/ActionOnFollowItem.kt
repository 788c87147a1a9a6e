/*
 * Binds one follow item to a callback, giving a no-argument function that delivers it.
 */
package com.brarorex.quanshe.ui.profile

import com.brarorex.quanshe.data.model.FollowItem

internal class ActionOnFollowItem(
    private val onAction: (FollowItem) -> Unit,
    private val u: FollowItem
) : () -> Unit {
    override fun invoke() {
        onAction(u)
    }
}
