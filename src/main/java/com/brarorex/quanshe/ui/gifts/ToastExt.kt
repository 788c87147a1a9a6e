/*
 * Context and Throwable extensions for short toasts and user-facing error text.
 */
package com.brarorex.quanshe.ui.gifts

import android.content.Context
import android.widget.Toast
import com.brarorex.quanshe.data.errMsg

/**
 * Shows msg as a short toast.
 */
fun Context.shortToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

/** 给用户看的失败文案。 */
fun Throwable.readableError(): String = errMsg(this)
