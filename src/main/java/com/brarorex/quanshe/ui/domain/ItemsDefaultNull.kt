package com.brarorex.quanshe.ui.domain

/** Default null-producing contentType lambda for the members list. */
object ItemsDefaultNull : (Any?) -> Nothing? {
    /**
     * Gives every item the same null content type.
     */
    override fun invoke(item: Any?) = null
}
