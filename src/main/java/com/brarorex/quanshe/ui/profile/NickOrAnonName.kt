/*
 * Picks the nick, else the anon name, else an empty string.
 */
package com.brarorex.quanshe.ui.profile

import com.brarorex.quanshe.data.model.FollowItem

internal object NickOrAnonName : (FollowItem) -> String {
    override fun invoke(it: FollowItem): String {
        return it.nick ?: it.anon ?: ""
    }
}
