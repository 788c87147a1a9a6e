/*
 * Returns null for every item, whatever argument is passed.
 */
package com.brarorex.quanshe.ui.profile

object AlbumListNullKey : (Any) -> Nothing? {
    override fun invoke(p: Any): Nothing? = null
}
