/*
 * Binds a follow item to a user-opening callback, which receives the item's anon value.
 */
package com.brarorex.quanshe.ui.profile

import com.brarorex.quanshe.data.model.FollowItem

internal class OpenAnonUserAction(
    private val u: FollowItem,
    private val onOpenUser: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        // A null or blank anon value skips the callback entirely.
        u.anon?.takeIf { it.isNotBlank() }?.let { onOpenUser(it) }
    }
}
