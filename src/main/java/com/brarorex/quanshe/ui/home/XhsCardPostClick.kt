/*
 * Post click callback that ignores the post and does nothing.
 */
package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.Post

internal object XhsCardPostClick : (Post) -> Unit {
    override fun invoke(p: Post) {}
}
