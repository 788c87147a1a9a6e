/*
 * Returns null for any item passed in.
 */
package com.brarorex.quanshe.ui.home

object TopicStripNoKey : Function1<Any?, Void?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
