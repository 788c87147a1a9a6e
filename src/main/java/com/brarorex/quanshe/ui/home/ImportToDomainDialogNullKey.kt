/*
 * A function that ignores its argument and always returns null.
 */
package com.brarorex.quanshe.ui.home

private object ImportToDomainDialogNullKey : (Any?) -> Nothing? {

    override fun invoke(p1: Any?): Nothing? = null
}
