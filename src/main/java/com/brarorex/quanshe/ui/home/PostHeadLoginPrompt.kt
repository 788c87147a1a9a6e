/*
 * Shows a short toast telling the user to log in before voting.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast

internal class PostHeadLoginPrompt(
    private val ctx: Context,
) : (() -> Unit) {
    override fun invoke() {
        Toast.makeText(ctx, "请先登录后再投票", Toast.LENGTH_SHORT).show()
    }
}
