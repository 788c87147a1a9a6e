package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.Post

internal class StableFeedKeyProvider(
    private val filtered: List<Post>,
) : (Int) -> String {
    override fun invoke(i: Int): String {
        // i outside filtered throws; for a blank id, i = 3 gives "idx:3:<hash>".
        val p = filtered[i]
        // Posts without a usable id fall back to a position-and-hash key.
        return p.id?.takeIf(String::isNotBlank) ?: ("idx:$i:${p.hashCode()}")
    }
}
