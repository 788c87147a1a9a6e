/*
 * Maps a list index to a content type, always null, after reading that entry from the list.
 */
package com.brarorex.quanshe.ui.bounty

private class ItemsIndexedContentType(
    private val items: List<Map<String, String>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
