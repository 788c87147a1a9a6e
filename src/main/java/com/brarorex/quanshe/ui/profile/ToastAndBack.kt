/*
 * Callable that shows a long toast telling the user where to add a birth date, then runs onBack.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context

internal class ToastAndBack(
    private val ctx: Context,
    private val onBack: () -> Unit
) : () -> Unit {
    override fun invoke() {
        android.widget.Toast.makeText(ctx, "回「我的」页点「编辑主页」补填出生日期", android.widget.Toast.LENGTH_LONG).show()
        onBack()
    }
}
