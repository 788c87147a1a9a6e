package com.brarorex.quanshe.ui.messages

// items() 默认 contentType：任何条目都返回 null
object NoItemKey : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(o: Any?) = null
}
