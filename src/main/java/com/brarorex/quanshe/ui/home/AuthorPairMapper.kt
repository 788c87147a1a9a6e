/*
 * Turns a post into a pair of its anon name and avatar, or null.
 */
package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.Post

internal class AuthorPairMapper(
    private val myNick: String,
) : (Post) -> Pair<String, String?>? {
    override fun invoke(p: Post): Pair<String, String?>? {
        // A null or blank anon yields null, and so does a post whose anon equals myNick.
        val anon = p.anon?.takeIf(String::isNotBlank) ?: return null
        return if (anon != myNick) anon to p.avatar else null
    }
}
