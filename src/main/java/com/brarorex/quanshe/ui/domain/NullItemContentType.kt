/*
 * Content type function that returns null for every item it receives.
 */
package com.brarorex.quanshe.ui.domain

internal object NullItemContentType : (Any?) -> Void? {
    override fun invoke(p1: Any?): Void? {
        return null
    }
}
