/*
 * Returns null for every item, so no item gets a content type.
 */
package com.brarorex.quanshe.ui.friend

internal data object RequestNullContentType : Function1<Any?, Nothing?> {
    override operator fun invoke(item: Any?): Nothing? = null
}
