/*
 * A content-type function that returns null for every argument it is given.
 */
package com.brarorex.quanshe.ui.domain

object NullContentType : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?) = null
}
