/*
 * Key function that returns null for every item, ignoring its argument.
 */
package com.brarorex.quanshe.ui.profile

private object NoKeyProvider : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
