package com.brarorex.quanshe.ui.messages

/**
 * Maps a grid index to the key computed from the item at that index.
 */
class StickerItemKeyLookup(
    private val key: (Int, Pair<String, String>) -> Any,
    private val items: List<Pair<String, String>>,
) : (Int) -> Any {
    /**
     * Index must be within items, or this throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
