/*
 * Shows a message as a short-duration Android toast in the given context.
 */
package com.brarorex.quanshe.util

import android.content.Context
import android.widget.Toast

/** 短提示。 */
object ToastUtil {
    fun show(ctx: Context, msg: String) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    }
}
