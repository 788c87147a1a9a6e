/*
 * Shows a short fixed toast; PollBlock receives it as the login-required callback.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast

internal class XhsCardLoginToast(
    private val ctx: Context,
) : () -> Unit {
    override fun invoke() {
        Toast.makeText(ctx, "请先登录后再投票", Toast.LENGTH_SHORT).show()
    }
}
