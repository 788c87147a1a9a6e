package com.brarorex.quanshe.ui.navigation

import android.content.Context
import com.brarorex.quanshe.QuansheApplication

/** 扩展写法：ctx.appFrom() 等同于 appFrom(ctx)。 */
fun Context.appFrom(): QuansheApplication = appFrom(this)
