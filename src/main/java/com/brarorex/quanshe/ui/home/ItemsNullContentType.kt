/*
 * Content-type function that ignores its item and always returns null.
 */
package com.brarorex.quanshe.ui.home

object ItemsNullContentType : (Any?) -> Any? {
        override fun invoke(it: Any?): Any? = null
    }
