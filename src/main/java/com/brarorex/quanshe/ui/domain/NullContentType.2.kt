package com.brarorex.quanshe.ui.domain

internal object NullContentType : Function1<Any?, Nothing?> {
    /**
     * Every item gets a null type, so all rows share one content type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
