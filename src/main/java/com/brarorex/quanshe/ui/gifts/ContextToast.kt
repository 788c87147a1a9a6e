package com.brarorex.quanshe.ui.gifts

import android.content.Context
import android.widget.Toast

/** 短提示：ctx.toast(msg) 即 Toast.makeText(ctx, msg, LENGTH_SHORT).show() */
internal fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
