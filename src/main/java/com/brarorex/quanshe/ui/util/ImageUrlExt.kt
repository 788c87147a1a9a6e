package com.brarorex.quanshe.ui.util

/** 扩展写法：url.fullUrl() 等同于 fullUrl(url)。 */
fun String?.fullUrl(): String? = fullUrl(this)
