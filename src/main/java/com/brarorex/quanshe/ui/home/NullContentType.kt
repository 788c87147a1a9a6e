/*
 * A content-type function that ignores its argument and always returns null.
 */
package com.brarorex.quanshe.ui.home

internal val NullContentType = { _: Any? -> null }
