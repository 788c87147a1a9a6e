/*
 * Key function that returns null for every item it is given.
 */
package com.brarorex.quanshe.ui.domain

internal object NullItemKey : (Any?) -> Void? {
    override fun invoke(p1: Any?): Void? {
        return null
    }
}
